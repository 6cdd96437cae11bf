// Stand-in for Minecraft's EntityType: makes entities of one kind, with its size and base attributes.
package net.minecraft.world.entity;

import java.util.Map;
import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    private final EntityFactory<T> factory;
    final float width, height;
    /**
     * Base attribute values are kept on the type here, while Minecraft looks them up in a separate
     * default-attribute table keyed by entity type.
     */
    final Map<Holder<Attribute>, Double> attributes;

    EntityType(EntityFactory<T> factory, float width, float height, Map<Holder<Attribute>, Double> attributes) {
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.attributes = attributes;
    }

    public T create(Level level, EntitySpawnReason reason) {
        return factory.create(this, level);
    }

    public static Optional<EntityType<?>> byString(String id) {
        return BuiltInRegistries.ENTITY_TYPE.getOptional(Identifier.parse(id));
    }

    public static Identifier getKey(EntityType<?> type) {
        return BuiltInRegistries.ENTITY_TYPE.getKey(type);
    }

    public String getDescriptionId() {
        Identifier id = getKey(this);
        return "entity." + id.getNamespace() + "." + id.getPath();
    }

    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    @Override
    public String toString() {
        return String.valueOf(getKey(this));
    }
}
