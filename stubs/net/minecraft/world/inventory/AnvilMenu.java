// Stand-in for Minecraft's AnvilMenu: an item combiner whose result costs `cost` levels and uses repairItemCountCost of the right item (all of it when 0).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class AnvilMenu extends ItemCombinerMenu {
    private final DataSlot cost = DataSlot.standalone();
    private int repairItemCountCost;

    public AnvilMenu(int containerId, Inventory inventory) {
        super(containerId, inventory);
    }

    /** The stand-in anvil itself makes nothing (no vanilla renaming or repair). */
    @Override
    public void createResult() {
        resultSlots.setItem(0, ItemStack.EMPTY);
        cost.set(0);
        repairItemCountCost = 0;
    }

    public int getCost() {
        return cost.get();
    }

    @Override
    protected boolean mayPickup(Player player, boolean hasStack) {
        return (player.hasInfiniteMaterials() || player.experienceLevel >= cost.get()) && cost.get() > 0;
    }

    @Override
    protected void onTake(Player player, ItemStack stack) {
        if (!player.hasInfiniteMaterials()) player.giveExperienceLevels(-cost.get());
        ItemStack right = inputSlots.getItem(1);
        if (repairItemCountCost > 0 && right.getCount() > repairItemCountCost) {
            right.shrink(repairItemCountCost);
            inputSlots.setItem(1, right);
        } else {
            inputSlots.setItem(1, ItemStack.EMPTY);
        }
        // Unlike Minecraft, the anvil block is never damaged by use.
        cost.set(0);
        inputSlots.setItem(0, ItemStack.EMPTY);
    }
}
