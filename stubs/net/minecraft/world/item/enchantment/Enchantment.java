// Stand-in for Minecraft's Enchantment: an enchantment, known by its translated name.
package net.minecraft.world.item.enchantment;

import net.minecraft.network.chat.Component;

public record Enchantment(Component description) {
}
