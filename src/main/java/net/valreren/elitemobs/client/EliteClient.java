package net.valreren.elitemobs.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.valreren.elitemobs.Compat;
import net.valreren.elitemobs.DifficultyLevel;

public final class EliteClient {

    public static final KeyMapping OPEN_MENU_KEY = new KeyMapping(
            "key.elitemobs.codex",
            InputConstants.Type.KEYBOARD,
            Gfx.KEY_MENU,
            KeyMapping.Category.register(Compat.id("elitemobs", "main"))
    );

    // Translation keys of the server's messages
    private static final String SYNC_KEY = "elitemobs.menu_sync";
    private static final String LEVEL_SET_KEY = "elitemobs.command.level_set";
    private static final long SECOND = 1_000_000_000L;

    // State received from the server
    static int active = -1;
    static boolean[] unlocked = new boolean[0];
    static int armorBits = -1;
    static int bestLevel = -1;

    // State of the key and of the requests to the server
    private static boolean keyWasDown = true;
    private static long askedAt;
    private static boolean asked;
    private static int pending;

    private EliteClient() {}

    public static void onClientTick() {
        boolean fire = false;
        while (OPEN_MENU_KEY.consumeClick()) {
            fire = true;
        }
        int code = Gfx.keyCode(OPEN_MENU_KEY);
        boolean down = code > 0 && Gfx.keyDown(code);
        // The key's edge counts only while F3 is not held
        if (down && !keyWasDown && !Gfx.keyDown(Gfx.KEY_F3)) fire = true;
        keyWasDown = down;

        // Leaving the world clears the server state, so old data is never shown in another world.
        if (Gfx.playerTicks() < 0) {
            forget();
        } else if (fire && !Gfx.screenOpen()) {
            if (Gfx.ctrlDown()) {
                openCircles(-1);  // with Ctrl: straight to the Codex of the Spheres
            } else {
                Codex.open();
            }
        }

        Codex.tick();
    }

    static void openCircles(int preselect) {
        Gfx.open(new DifficultyMenuScreen(preselect));
        refresh(1);
    }

    static void refresh(int maxAge) {
        long now = System.nanoTime();
        // A request is repeated only when the last one is older than maxAge seconds.
        if (asked && now - askedAt < maxAge * SECOND) return;
        // Asks for the state only if the server offers the command
        if (!Gfx.serverHas("elitemenu")) return;
        // Requests older than 5 seconds are treated as lost, so their count does not mark later
        // unrequested syncs as expected.
        if (asked && now - askedAt > 5 * SECOND) pending = 0;
        asked = true;
        askedAt = now;
        pending++;
        Gfx.command("elitemenu");
    }

    private static void forget() {
        // Out of the world, the old state no longer holds
        active = -1;
        unlocked = new boolean[0];
        armorBits = -1;
        bestLevel = -1;
        asked = false;
        pending = 0;
    }


    // Asks the server to change level; the answer comes as a system message
    public static void sendSetDifficulty(int levelOrdinal) {
        Gfx.command("elitemenu set " + levelOrdinal);
    }

    // Intercepts the mod's system messages; true hides the message from chat
    public static boolean onSystemMessage(Component message) {
        // The contents must be TranslatableContents, because the arguments are needed.
        if (message.getContents() instanceof TranslatableContents tc) {
            Object[] args = tc.getArgs();

            if (LEVEL_SET_KEY.equals(tc.getKey())) {
                if (args.length >= 1 && args[0] instanceof Component name
                        && name.getContents() instanceof TranslatableContents circle) {
                    for (DifficultyLevel level : DifficultyLevel.values()) {
                        if (level.getNameKey().equals(circle.getKey())) {
                            // The assignment runs through Gfx.later, so the state is changed
                            // outside the message-handling path.
                            Gfx.later(() -> active = level.ordinal());
                        }
                    }
                }
                return false;   // passes the usual notice on to the player
            }

            if (!SYNC_KEY.equals(tc.getKey()) || args.length < 1) return false;

            try {
                // The format is "active:bits", where each '1' character marks that index as
                // unlocked. A missing colon or a bad number throws, and that sync is discarded.
                String data = text(args[0]);
                int colon = data.indexOf(':');
                int newActive = Integer.parseInt(data.substring(0, colon));
                String bits = data.substring(colon + 1);
                boolean[] newUnlocked = new boolean[bits.length()];
                for (int i = 0; i < newUnlocked.length; i++) newUnlocked[i] = bits.charAt(i) == '1';

                // The second argument is optional as "armor:level"; when it is absent, both values
                // are -1 (unknown).
                String progress = args.length >= 2 ? text(args[1]) : "";
                int split = progress.indexOf(':');
                int newArmor = split < 0 ? -1 : Integer.parseInt(progress.substring(0, split));
                int newLevel = split < 0 ? -1 : Integer.parseInt(progress.substring(split + 1));

                Gfx.later(() -> onSync(newActive, newUnlocked, newArmor, newLevel));
            } catch (RuntimeException ignored) {}
            return true; // the sync message disappears from chat
        }
        return false;
    }

    private static String text(Object arg) {
        return arg instanceof Component c ? c.getString() : String.valueOf(arg);
    }

    private static void onSync(int newActive, boolean[] newUnlocked, int newArmor, int newLevel) {
        active = newActive;
        unlocked = newUnlocked;
        armorBits = newArmor;
        bestLevel = newLevel;

        // A sync this client did not ask for opens the menu.
        boolean requested = pending > 0 && System.nanoTime() - askedAt < 5 * SECOND;
        pending = requested ? pending - 1 : 0;
        if (!requested && !(Gfx.screen() instanceof DifficultyMenuScreen)) {
            Gfx.open(new DifficultyMenuScreen(-1));
        }
    }
}
