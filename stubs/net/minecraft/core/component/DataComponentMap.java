// Stand-in for Minecraft's DataComponentMap: data components by type.
package net.minecraft.core.component;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class DataComponentMap {
    private final Map<DataComponentType<?>, Object> map = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) { return (T) map.get(type); }

    public Set<DataComponentType<?>> keySet() { return map.keySet(); }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<T> type, T value) {
        return (T) (value == null ? map.remove(type) : map.put(type, value));
    }

    public DataComponentMap copy() {
        DataComponentMap m = new DataComponentMap();
        m.map.putAll(map);
        return m;
    }

    @Override
    public boolean equals(Object o) { return o instanceof DataComponentMap m && m.map.equals(map); }

    @Override
    public int hashCode() { return map.hashCode(); }
}
