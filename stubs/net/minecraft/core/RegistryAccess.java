// Stand-in for Minecraft's RegistryAccess: finds a registry by its key (the built-in ones and the enchantments).
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.enchantment.Enchantments;

public final class RegistryAccess {
    public static final RegistryAccess BUILTIN = new RegistryAccess();

    private RegistryAccess() {}

    @SuppressWarnings("unchecked")
    public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        if (Enchantments.REGISTRY.key().equals(key)) return (Registry<T>) Enchantments.REGISTRY;
        for (Registry<?> r : BuiltInRegistries.ALL) {
            if (r.key().equals(key)) return (Registry<T>) r;
        }
        throw new IllegalStateException("Missing registry: " + key);
    }
}
