// Stand-in for Apotheosis' LootController: turns an item into affixed loot of a rarity, marked and named by it.
package dev.shadowsoffire.apotheosis.loot;

import java.util.Locale;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

public final class LootController {
    private LootController() {}

    private static final DataComponentType<String> RARITY = Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE,
            Identifier.fromNamespaceAndPath("apotheosis", "rarity"), DataComponentType.<String>builder().build());

    /**
     * The random source is ignored and no affixes are added; Apotheosis rolls the item's affixes
     * for the rarity with it.
     */
    public static ItemStack createLootItem(ItemStack stack, LootRarity rarity, RandomSource rand) {
        ItemStack out = stack.copy();
        String name = rarity.name().toLowerCase(Locale.ROOT);
        out.set(RARITY, name);
        out.set(DataComponents.CUSTOM_NAME, Component.literal(Character.toUpperCase(name.charAt(0)) + name.substring(1)
                + " " + stack.getHoverName().getString()));
        return out;
    }
}
