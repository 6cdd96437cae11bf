/*
 * Tests how recorded armour sets and XP levels unlock circles, how /elitemenu reports them to the
 * client and enters them, and that the records live in player tags. Most tests call
 * checkAndRecordArmor directly. The first test instead waits 40 ticks for the periodic recording
 * and reads the client's parsed sync fields by reflection.
 */
package net.valreren.elitemobs;

import static net.valreren.elitemobs.DifficultyLevel.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.valreren.elitemobs.DifficultyLevel.ArmorRequirement;
import net.valreren.elitemobs.client.EliteClient;
import org.junit.jupiter.api.Test;
import standin.Host;

/** The circles job: armour and level recorded every 40 ticks open circles; /elitemenu lists and enters them. */
class CirclesTest {
    /**
     * Wearing a full iron set records only the iron bit, which still opens the leather circles
     * because isUnlocked accepts any bit at or above the required tier.
     */
    private static final Item[] IRON = {Items.IRON_HELMET, Items.IRON_CHESTPLATE, Items.IRON_LEGGINGS, Items.IRON_BOOTS};

    @Test
    void theRecordedSetAndLevelOpenCirclesThePlayerEnters() throws Exception {
        Host host = Host.start();
        ServerPlayer p = host.player;
        int level = WRATH.getXpLevelRequirement();
        // A fresh player cannot enter Greed and stays in Limbo; the command result is still null
        // here, as it is for the locked refusal in the next test.
        assertNull(host.command("elitemenu set " + GREED.getIndex()));
        assertEquals(LIMBO, PlayerProgressionData.get(p).getActiveLevel());

        wear(p, IRON);
        p.giveExperienceLevels(level);
        // Forty ticks let the periodic recording pick up the iron set and level 15.
        host.tick(40);
        Minecraft.getInstance().player.connection.sendCommand("elitemenu");
        host.tick(1);
        // What the client read from the hidden sync.
        boolean[] open = new boolean[values().length];
        for (DifficultyLevel d : values()) {
            // Expected unlocks are iron or lower at no more than level 15, so Limbo through Wrath
            // are open and Heresy onward are closed.
            open[d.getIndex()] = d.getArmorRequirement().compareTo(ArmorRequirement.IRON) <= 0 && d.getXpLevelRequirement() <= level;
        }
        assertArrayEquals(open, (boolean[]) client("unlocked"));
        assertEquals(LIMBO.getIndex(), client("active"));
        assertEquals(bit(ArmorRequirement.IRON), client("armorBits"));
        assertEquals(level, client("bestLevel"));

        // Entering Wrath from the client must change both the stored circle and the client's
        // active field within one tick.
        Minecraft.getInstance().player.connection.sendCommand("elitemenu set " + WRATH.getIndex());
        host.tick(1);
        assertEquals(WRATH, PlayerProgressionData.get(p).getActiveLevel());
        assertEquals(WRATH.getIndex(), client("active"));
    }

    @Test
    void refusesALockedCircleAndAnIndexOutsideTheNine() {
        Host host = Host.start();
        DifficultyLevel before = PlayerProgressionData.get(host.player).getActiveLevel();
        int from = Host.lines().size();
        assertNull(host.command("elitemenu set " + TREACHERY.getIndex()));
        String refusal = Component.translatable("elitemobs.command.level_locked", TREACHERY.getDisplayComponent()).getString();
        // The refusal adds exactly one log line, the locked message in chat.
        assertEquals(List.of("[chat] " + refusal), Host.lines().subList(from, Host.lines().size()));
        // 9 and -1 fall outside the argument's 0..8 bounds and fail when parsed, so the result is
        // non-null and the circle does not change.
        assertNotNull(host.command("elitemenu set " + values().length));
        assertNotNull(host.command("elitemenu set -1"));
        assertEquals(before, PlayerProgressionData.get(host.player).getActiveLevel());
    }

    @Test
    void aMixedSetCountsAsItsLowestPiece() {
        ServerPlayer p = player();
        // Three iron pieces and leather boots give a minimum tier of 1, so only the leather bit
        // (1) is recorded, and Greed's iron requirement fails even at level 12.
        wear(p, Items.IRON_HELMET, Items.IRON_CHESTPLATE, Items.IRON_LEGGINGS, Items.LEATHER_BOOTS);
        p.giveExperienceLevels(GREED.getXpLevelRequirement());
        PlayerProgressionData data = PlayerProgressionData.get(p);
        data.checkAndRecordArmor(p);
        assertEquals(bit(ArmorRequirement.LEATHER), data.getArmorBits());
        assertTrue(data.isUnlocked(GLUTTONY));
        assertFalse(data.isUnlocked(GREED));

        // New boots lift the set to iron; bits are only ever added, which gives 1 | 2 = 3.
        wear(p, Items.IRON_BOOTS);
        data.checkAndRecordArmor(p);
        assertEquals(bit(ArmorRequirement.LEATHER) | bit(ArmorRequirement.IRON), data.getArmorBits());
        assertTrue(data.isUnlocked(GREED));
    }

    @Test
    void aCircleOpensAtItsLevelAndNotBelow() {
        ServerPlayer p = player();
        wear(p, IRON);
        // Wrath needs level 15; at 14 setActiveLevel refuses and Limbo stays, and one more level
        // opens Wrath.
        p.giveExperienceLevels(WRATH.getXpLevelRequirement() - 1);
        PlayerProgressionData data = PlayerProgressionData.get(p);
        data.checkAndRecordArmor(p);
        assertFalse(data.setActiveLevel(WRATH));
        assertEquals(LIMBO, data.getActiveLevel());

        p.giveExperienceLevels(1);
        data.checkAndRecordArmor(p);
        assertTrue(data.setActiveLevel(WRATH));
        assertEquals(WRATH, data.getActiveLevel());
    }

    @Test
    void theCircleAndRecordsSurviveARestartAsPlayerTags() {
        ServerPlayer p = player();
        wear(p, IRON);
        p.giveExperienceLevels(WRATH.getXpLevelRequirement());
        PlayerProgressionData data = PlayerProgressionData.get(p);
        data.checkAndRecordArmor(p);
        assertTrue(data.setActiveLevel(WRATH));

        // The restarted player wears nothing and is level 0: the records stay.
        ServerPlayer again = player();
        p.entityTags().forEach(again::addTag);
        PlayerProgressionData restored = PlayerProgressionData.get(again);
        // Re-checking with empty slots finds set 0 and level 0, and neither overwrites the stored
        // bits or best level.
        restored.checkAndRecordArmor(again);
        assertEquals(WRATH, restored.getActiveLevel());
        assertEquals(data.getArmorBits(), restored.getArmorBits());
        assertEquals(WRATH.getXpLevelRequirement(), restored.getBestLevel());
        assertTrue(restored.isUnlocked(WRATH));
    }

    /**
     * A separate player named Other with no tags, so records from the host's player do not carry
     * in.
     */
    private static ServerPlayer player() {
        Host host = Host.start();
        return new ServerPlayer(host.server, host.server.overworld(), "Other");
    }

    private static void wear(ServerPlayer p, Item... items) {
        for (Item item : items) {
            ItemStack stack = new ItemStack(item);
            // Each item goes to the slot its equippable component names, so new boots replace the
            // old boots.
            p.setItemSlot(stack.get(DataComponents.EQUIPPABLE).slot(), stack);
        }
    }

    private static int bit(ArmorRequirement tier) {
        // Shift binds looser than minus: LEATHER gives 1 << 0 = 1 and IRON gives 1 << 1 = 2; NONE
        // has no bit.
        return 1 << tier.ordinal() - 1;
    }

    private static Object client(String field) throws ReflectiveOperationException {
        // The fields are static, hence get(null).
        Field f = EliteClient.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null);
    }
}
