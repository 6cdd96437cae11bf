package net.valreren.elitemobs.client;

import net.valreren.elitemobs.EliteMobs;

/**
 * Opens the Codex by its key and shows a hint in chat shortly after entering the world. With
 * -Delitemobs.codexDemo it opens a demonstration screen.
 */
public final class Codex {
    private static final String DEMO = System.getProperty("elitemobs.codexDemo", "");
    /**
     * Both flags live for the whole client session; hintShown is reset on leaving the world, but
     * demoShown never is, so the demo opens at most once.
     */
    private static boolean hintShown, demoShown;

    private Codex() {}

    public static void open() {
        if (Gfx.screenOpen()) return;
        EliteClient.refresh(15);
        Gfx.open(new CodexScreen(false));
    }

    public static void tick() {
        int p = Gfx.playerTicks();
        if (p < 0) {
            // Out of the world: the hint shows again ~100 ticks after entering again
            hintShown = false;
            return;
        }
        // The hint waits until the player has been in the world for more than 100 ticks.
        if (!hintShown && p > 100) {
            hintShown = true;
            Gfx.chat("elitemobs.codex.hint_chat", Gfx.keyName(EliteClient.OPEN_MENU_KEY));
        }
        // Capture demo: "menu" opens the level menu with a fixed state, any other value opens the Codex
        if (!DEMO.isEmpty() && !demoShown && p > 60 && !Gfx.screenOpen()) {
            demoShown = true;
            if (DEMO.equals("menu")) {
                Gfx.open(new DifficultyMenuScreen(
                        new boolean[]{true, true, true, true, true, false, false, false, false}, 3));
                EliteMobs.LOGGER.info("codex demo step 0");
            } else {
                Gfx.open(new CodexScreen(true));
            }
        }
    }
}
