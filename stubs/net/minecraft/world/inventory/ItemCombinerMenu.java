// Stand-in for Minecraft's ItemCombinerMenu: two input slots (0, 1) and a result slot (2); the result is made again whenever an input changes.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class ItemCombinerMenu {
    protected final Container inputSlots = new SimpleContainer(2) {
        @Override
        public void setChanged() {
            slotsChanged(this);
        }
    };
    protected final ResultContainer resultSlots = new ResultContainer();
    protected final Player player;

    protected ItemCombinerMenu(int containerId, Inventory inventory) {
        this.player = inventory.player;
    }

    public abstract void createResult();

    protected abstract boolean mayPickup(Player player, boolean hasStack);

    protected abstract void onTake(Player player, ItemStack stack);

    public void slotsChanged(Container container) {
        if (container == inputSlots) createResult();
    }

    /** Puts a stack into slot 0 or 1 (an input) of the menu. */
    public void setItem(int slotId, int stateId, ItemStack stack) {
        inputSlots.setItem(slotId, stack);
    }

    /** The stacks in the slots: the two inputs, then the result. */
    public java.util.List<ItemStack> getItems() {
        return java.util.List.of(inputSlots.getItem(0), inputSlots.getItem(1), resultSlots.getItem(0));
    }

    public ItemStack getResultItem() {
        return resultSlots.getItem(0);
    }

    /** Shift-click: for the result slot (2), when it may be taken, moves it into the player's inventory and returns it; else EMPTY. */
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack result = resultSlots.getItem(0);
        if (index != 2 || result.isEmpty() || !mayPickup(player, true)) return ItemStack.EMPTY;
        resultSlots.setItem(0, ItemStack.EMPTY);
        onTake(player, result);
        // What does not fit is lost; Minecraft's takes nothing unless it all fits.
        player.getInventory().add(result.copy());
        return result;
    }

    /**
     * Empty here; Minecraft's sends changes to clients.
     */
    public void broadcastChanges() {
    }
}
