/*
 * Checks that, with Apotheosis present, Lucifer spawns in armour that mod recognises and that an
 * anvil upgrade with dust keeps the armour's name.
 */
package net.valreren.elitemobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.ItemStack;
import net.valreren.elitemobs.upgrade.Gear;
import org.junit.jupiter.api.Test;
import standin.Host;

/** With Apotheosis loaded (as -Dstandin.mods=apotheosis does; this class runs in its own JVM). */
class ApotheosisTest {
    static {
        // The property is set in the static initializer so it is in place before Host.start runs
        // in the test.
        System.setProperty("standin.mods", "apotheosis");
    }

    @Test
    void luciferWearsMythicArmourThatKeepsItsNameThroughAnAnvilUpgrade() {
        Host host = Host.start();
        ServerLevel level = host.player.serverLevel();
        assertTrue(EliteMobManager.spawnEliteAt(level, new BlockPos(30, 64, 0), EliteTier.INFERNAL, DifficultyLevel.TREACHERY, host.player));
        // Lucifer is found as the Infernal-tier mob within 64 blocks of the player, so the spawn
        // at x 30 lies inside that box.
        PathfinderMob lucifer = level.getEntitiesOfClass(PathfinderMob.class, host.player.getBoundingBox().inflate(64),
                m -> EliteMobManager.getTier(m.getUUID()) == EliteTier.INFERNAL).get(0);
        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            assertTrue(Gear.apotheosis(lucifer.getItemBySlot(slot)), slot.name());
        }

        // The chest piece is copied so the anvil works on its own stack; dust(0) in the second
        // slot is Tough dust, by the dust order.
        ItemStack chest = lucifer.getItemBySlot(EquipmentSlot.CHEST).copy();
        AnvilMenu anvil = new AnvilMenu(0, host.player.getInventory());
        anvil.setItem(0, 0, chest);
        anvil.setItem(1, 0, new ItemStack(EliteMobs.dust(0)));
        ItemStack upgraded = anvil.getResultItem();
        assertFalse(Compat.getUpgrade(upgraded).isEmpty(), "upgraded");
        assertEquals(chest.getHoverName().getString(), upgraded.getHoverName().getString());
    }
}
