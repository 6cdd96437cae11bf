// Stand-in for Minecraft's Enchantments: the registry of the vanilla enchantments the code names.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public final class Enchantments {
    private Enchantments() {}

    public static final Registry<Enchantment> REGISTRY = new Registry<>(Registries.ENCHANTMENT);

    static {
        // Only these nine exist here; Minecraft loads its many enchantments from data packs.
        for (String name : new String[]{"protection", "fire_protection", "respiration", "thorns", "sharpness",
                "knockback", "fire_aspect", "looting", "unbreaking"}) {
            Registry.register(REGISTRY, Identifier.withDefaultNamespace(name),
                    new Enchantment(Component.translatable("enchantment.minecraft." + name)));
        }
    }
}
