/*
 * Generated accessors expose an ItemCombinerMenu's input container, result container and player.
 * AnvilMenuMixin uses them to read the two input slots, write result slot 0 and reach the level.
 */
package net.valreren.elitemobs.mixin;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ItemCombinerMenu;
import net.minecraft.world.inventory.ResultContainer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ItemCombinerMenu.class)
public interface ItemCombinerMenuAccessor {
    @Accessor("inputSlots")
    Container elitemobs$input();

    @Accessor("resultSlots")
    ResultContainer elitemobs$result();

    @Accessor("player")
    Player elitemobs$player();
}
