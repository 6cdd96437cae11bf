/*
 * Drives the client through the host: the menu key opens the Codex, or the circle menu with Ctrl,
 * and Enter in the menu switches the server's active circle. The sync message carried in chat must
 * update EliteClient's static fields without appearing as a chat line. Later tests render one
 * frame into a GuiGraphicsExtractor that logs fill colours and text strings in draw order, then
 * read the suggested circle and the requirement lines from that log. EliteClient's statics are
 * shared across tests, so each test sets the ones it reads before acting.
 */
package net.valreren.elitemobs.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.valreren.elitemobs.DifficultyLevel;
import net.valreren.elitemobs.PlayerProgressionData;
import org.junit.jupiter.api.Test;
import standin.Host;

/** The client's jobs: the Codex key, the circle menu, the sync messages; then the rules they rest on. */
class ClientTest {
    private final Host host = Host.start();
    private final Minecraft mc = Minecraft.getInstance();
    /**
     * The menu key's code, looked up once, for the pressKey calls.
     */
    private final int key = Gfx.keyCode(EliteClient.OPEN_MENU_KEY);

    private void close() {
        mc.setScreen(null);
        // The tick lets the client process the screen change before the next step.
        host.tick(1);
    }

    private long chats() {
        return Host.lines().stream().filter(l -> l.startsWith("[chat]")).count();
    }

    @Test
    void keyOpensTheCodexAndWithCtrlTheCircleMenu() {
        close();
        // The second argument is Ctrl; false opens the Codex and true the circle menu.
        mc.pressKey(key, false);
        host.tick(2);
        // A sync this client asked for leaves the Codex open.
        assertInstanceOf(CodexScreen.class, mc.screen);
        close();
        mc.pressKey(key, true);
        host.tick(1);
        assertInstanceOf(DifficultyMenuScreen.class, mc.screen);
        // A left click on the menu's Codex button (150 x 16 at the panel's bottom left) opens the Codex.
        int w = mc.screen.width, h = mc.screen.height, ph = Math.min(262, h - 12);
        mc.click((w - Math.min(452, w - 16)) / 2 + 7 + 75, (h - ph) / 2 + ph - 18);
        host.tick(1);
        assertInstanceOf(CodexScreen.class, mc.screen);
    }

    @Test
    void enterInTheMenuSwitchesTheServerAndMarksTheNewCircle() {
        DifficultyLevel lust = DifficultyLevel.LUST;
        host.player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.LEATHER_HELMET));
        host.player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.LEATHER_CHESTPLATE));
        host.player.setItemSlot(EquipmentSlot.LEGS, new ItemStack(Items.LEATHER_LEGGINGS));
        host.player.setItemSlot(EquipmentSlot.FEET, new ItemStack(Items.LEATHER_BOOTS));
        // Gives exactly Lust's XP level requirement, alongside the leather set worn above.
        host.player.giveExperienceLevels(lust.getXpLevelRequirement());
        host.tick(41);
        close();
        mc.player.connection.sendCommand("elitemenu");
        host.tick(2);
        // From Limbo the menu suggests the first open circle: Lust, the only one open.
        mc.pressKey(Gfx.KEY_ENTER, false);
        host.tick(1);
        // Enter changed the server-side progression, not only the client screen.
        assertEquals(lust, PlayerProgressionData.get(host.player).getActiveLevel());
        String set = Component.translatable("elitemobs.command.level_set", lust.getDisplayComponent()).getString();
        assertTrue(Host.lines().contains("[chat] " + set), Host.lines().toString());
        assertNull(mc.screen);
        host.tick(1);
        // One more tick lets the follow-up sync reach the client's static active index.
        assertEquals(lust.getIndex(), EliteClient.active);
    }

    @Test
    void syncIsHiddenAndApplied() {
        // Impossible values, so passing asserts prove the sync wrote them.
        EliteClient.active = -1;
        EliteClient.unlocked = new boolean[0];
        long chats = chats();
        mc.player.connection.sendCommand("elitemenu");
        host.tick(1);
        PlayerProgressionData data = PlayerProgressionData.get(host.player);
        assertEquals(data.getActiveLevel().getIndex(), EliteClient.active);
        for (DifficultyLevel level : DifficultyLevel.values()) {
            assertEquals(data.isUnlocked(level), EliteClient.unlocked[level.ordinal()], level.name());
        }
        assertEquals(data.getArmorBits(), EliteClient.armorBits);
        assertEquals(data.getBestLevel(), EliteClient.bestLevel);
        // The sync must add no chat line.
        assertEquals(chats, chats());
    }

    @Test
    void malformedSyncIsHiddenAndDiscarded() {
        EliteClient.active = 2;
        EliteClient.armorBits = 1;
        long chats = chats();
        // Each malformed argument set must leave active and armorBits untouched: no colon, a
        // non-numeric index, a bad second part, an empty second part.
        for (String[] args : new String[][] {{"5"}, {"x:111"}, {"1:111", "2:z"}, {"1:111", "2:"}}) {
            host.player.sendSystemMessage(Component.translatable("elitemobs.menu_sync", (Object[]) args));
            host.tick(1);
            assertEquals(2, EliteClient.active, String.join(" ", args));
            assertEquals(1, EliteClient.armorBits, String.join(" ", args));
        }
        assertEquals(chats, chats());
        // Without the second argument the sync applies and the progress is unknown.
        host.player.sendSystemMessage(Component.translatable("elitemobs.menu_sync", "1:11"));
        host.tick(1);
        assertEquals(1, EliteClient.active);
        assertEquals(2, EliteClient.unlocked.length);
        assertEquals(-1, EliteClient.armorBits);
        assertEquals(-1, EliteClient.bestLevel);
    }

    /** What one frame of the screen draws, in order: texts as strings, fills as their colours. */
    private List<Object> frame(InfernalScreen screen) {
        mc.setScreen(screen);
        List<Object> log = new ArrayList<>();
        // A 1 × 1 target; only fill and text are overridden, logging colours as Integers and
        // strings as Strings in call order.
        screen.extractRenderState(new GuiGraphicsExtractor(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB), 1) {
            @Override
            public void fill(int x0, int y0, int x1, int y1, int argb) {
                log.add(argb);
            }

            @Override
            public void text(Font font, String s, int x, int y, int argb, boolean shadow) {
                log.add(s);
            }
        }, 0, 0, 1f);
        mc.setScreen(null);
        return log;
    }

    /** The circle the menu first shows: its name is the first text after the Codex button. */
    private String suggested(int active, boolean... unlocked) {
        EliteClient.active = active;
        EliteClient.unlocked = unlocked;
        List<Object> log = frame(new DifficultyMenuScreen(-1));
        // The text after the Codex button label is taken as the suggested circle's name.
        return (String) log.subList(log.indexOf(Gfx.tr("elitemobs.ui.open_codex")) + 1, log.size()).stream()
                .filter(o -> o instanceof String).findFirst().orElseThrow();
    }

    @Test
    void menuSuggestsTheActiveCircleOrFromLimboTheFirstOpenOne() {
        DifficultyLevel[] l = DifficultyLevel.values();
        // An active circle other than Limbo is suggested as is.
        assertEquals(Gfx.tr(l[4].getNameKey()), suggested(4, true, true, true, true, true));
        // From Limbo, with circles 1 and 2 locked, the first open one is circle 3.
        assertEquals(Gfx.tr(l[3].getNameKey()), suggested(0, true, false, false, true, true));
        // With only Limbo flagged, the menu still shows circle 1.
        assertEquals(Gfx.tr(l[1].getNameKey()), suggested(0, true));
    }

    /** The icon colours and text of the armour and level lines under "to unlock" for a locked circle. */
    private List<Object> requirements(DifficultyLevel d, int armorBits, int bestLevel) {
        // Limbo active and unlocked, with the given progress, then the locked circle's menu is
        // drawn.
        EliteClient.active = 0;
        EliteClient.unlocked = new boolean[] {true};
        EliteClient.armorBits = armorBits;
        EliteClient.bestLevel = bestLevel;
        List<Object> log = frame(new DifficultyMenuScreen(d.ordinal()));
        List<Object> lines = new ArrayList<>();
        List<Integer> icon = new ArrayList<>();
        // Colours since the last text collect in icon, and each text starts a fresh icon. Only the
        // first two pairs are kept, giving [colours, text, colours, text] for the armour and level
        // lines.
        for (Object o : log.subList(log.indexOf(Gfx.tr("elitemobs.ui.to_unlock")) + 1, log.size())) {
            if (o instanceof Integer argb) {
                icon.add(argb);
            } else if (lines.size() < 4) {
                lines.add(new ArrayList<>(icon));
                lines.add(o);
            }
            if (o instanceof String) icon.clear();
        }
        return lines;
    }

    @Test
    void requirementsAreMetMissingOrUnknown() {
        DifficultyLevel d = DifficultyLevel.GREED;
        int tier = d.getArmorRequirement().ordinal();
        int level = d.getXpLevelRequirement();
        // A better armour tier meets it; one level short misses it, naming the best.
        List<Object> a = requirements(d, 1 << tier, level - 1);
        Object met = a.get(0), missing = a.get(2);
        assertNotEquals(met, missing);
        assertEquals(Gfx.tr("elitemobs.ui.req_level_best", level, level - 1), a.get(3));
        // A worse armour tier misses it; the level reached meets it.
        List<Object> b = requirements(d, 1 << tier - 2, level);
        assertEquals(List.of(missing, met), List.of(b.get(0), b.get(2)));
        assertEquals(Gfx.tr("elitemobs.ui.req_level", level), b.get(3));
        // Not synced: both unknown.
        List<Object> c = requirements(d, -1, -1);
        assertEquals(c.get(0), c.get(2));
        assertNotEquals(met, c.get(0));
        assertNotEquals(missing, c.get(0));
        assertEquals(Gfx.tr("elitemobs.ui.req_level", level), c.get(3));
    }
}
