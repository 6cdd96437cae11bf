// Stand-in for Minecraft's ItemEnchantments: the enchantments on an item stack and their levels.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;

public final class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of());

    private final Map<Holder<Enchantment>, Integer> levels;

    private ItemEnchantments(Map<Holder<Enchantment>, Integer> levels) {
        this.levels = levels;
    }

    public int getLevel(Holder<Enchantment> e) { return levels.getOrDefault(e, 0); }

    public Set<Holder<Enchantment>> keySet() { return levels.keySet(); }

    @Override
    public boolean equals(Object o) { return o instanceof ItemEnchantments e && e.levels.equals(levels); }

    @Override
    public int hashCode() { return levels.hashCode(); }

    public static class Mutable {
        private final Map<Holder<Enchantment>, Integer> levels;

        public Mutable(ItemEnchantments from) {
            levels = new LinkedHashMap<>(from.levels);
        }

        public int getLevel(Holder<Enchantment> e) { return levels.getOrDefault(e, 0); }

        /** Sets the level; 0 or less removes the enchantment. */
        public void set(Holder<Enchantment> e, int level) {
            // Levels have no upper bound here, while Minecraft caps stored levels at 255.
            if (level <= 0) levels.remove(e);
            else levels.put(e, level);
        }

        public ItemEnchantments toImmutable() { return new ItemEnchantments(new LinkedHashMap<>(levels)); }
    }
}
