// Stand-in for Minecraft's Registry: values by id, in registration order, each wrapped in a Holder.Reference.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        Holder.Reference<V> ref = new Holder.Reference<>(ResourceKey.create(registry.key, id), value);
        // A repeated id silently replaces the earlier entry here; the game's registry throws on a
        // duplicate key and, once frozen, refuses new entries.
        registry.byId.put(id, ref);
        registry.byValue.put(value, ref);
        return value;
    }

    public static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, Identifier id, T value) {
        register(registry, id, value);
        return registry.byId.get(id);
    }

    public Identifier getKey(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref == null ? null : ref.key().identifier();
    }

    public T getValue(Identifier id) { return getOptional(id).orElse(null); }

    public Optional<T> getOptional(Identifier id) { return get(id).map(Holder.Reference::value); }

    public Optional<Holder.Reference<T>> get(ResourceKey<T> key) { return get(key.identifier()); }

    private Optional<Holder.Reference<T>> get(Identifier id) {
        BuiltInRegistries.bootstrap();
        return Optional.ofNullable(byId.get(id));
    }

    public boolean containsKey(Identifier id) { return get(id).isPresent(); }

    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref != null ? ref : Holder.direct(value);
    }

    /** Puts the registered value into the tag. */
    public void tag(T value, TagKey<T> tag) { byValue.get(value).tags.add(tag); }
}
