// Stand-in for Minecraft's entity type constants: the vanilla mobs the code names, with their base health, speed, damage and follow range.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.hurtingprojectile.LargeFireball;

public final class EntityTypes {
    private EntityTypes() {}

    private static final Map<String, EntityType<?>> ALL = new LinkedHashMap<>();

    /**
     * The zombie kinds all build a plain Zombie, and the other mobs a plain Monster or
     * PathfinderMob, so they share one behaviour, while Minecraft gives husks, drowned, skeletons,
     * creepers and the rest their own classes and AI.
     */
    public static final EntityType<Zombie> ZOMBIE = mob("zombie", Zombie::new, 0.6f, 1.95f, 20, 0.23, 3, 35);
    public static final EntityType<Zombie> HUSK = mob("husk", Zombie::new, 0.6f, 1.95f, 20, 0.23, 3, 35);
    public static final EntityType<Zombie> DROWNED = mob("drowned", Zombie::new, 0.6f, 1.95f, 20, 0.23, 3, 35);
    public static final EntityType<Zombie> ZOMBIE_VILLAGER = mob("zombie_villager", Zombie::new, 0.6f, 1.95f, 20, 0.23, 3, 35);
    public static final EntityType<Zombie> ZOMBIFIED_PIGLIN = mob("zombified_piglin", Zombie::new, 0.6f, 1.95f, 20, 0.23, 5, 35);
    public static final EntityType<Monster> SKELETON = mob("skeleton", Monster::new, 0.6f, 1.99f, 20, 0.25, 2, 16);
    public static final EntityType<Monster> STRAY = mob("stray", Monster::new, 0.6f, 1.99f, 20, 0.25, 2, 16);
    public static final EntityType<Monster> WITHER_SKELETON = mob("wither_skeleton", Monster::new, 0.7f, 2.4f, 20, 0.25, 4, 16);
    public static final EntityType<Monster> SPIDER = mob("spider", Monster::new, 1.4f, 0.9f, 16, 0.3, 2, 16);
    public static final EntityType<Monster> CAVE_SPIDER = mob("cave_spider", Monster::new, 0.7f, 0.5f, 12, 0.3, 2, 16);
    public static final EntityType<Monster> CREEPER = mob("creeper", Monster::new, 0.6f, 1.7f, 20, 0.25, 2, 16);
    public static final EntityType<Monster> PILLAGER = mob("pillager", Monster::new, 0.6f, 1.95f, 24, 0.35, 5, 32);
    public static final EntityType<Monster> VINDICATOR = mob("vindicator", Monster::new, 0.6f, 1.95f, 24, 0.35, 5, 12);
    public static final EntityType<Monster> EVOKER = mob("evoker", Monster::new, 0.6f, 1.95f, 24, 0.5, 2, 12);
    public static final EntityType<Monster> WITCH = mob("witch", Monster::new, 0.6f, 1.95f, 26, 0.25, 2, 16);
    public static final EntityType<Monster> RAVAGER = mob("ravager", Monster::new, 1.95f, 2.2f, 100, 0.3, 12, 32);
    public static final EntityType<Monster> ENDERMAN = mob("enderman", Monster::new, 0.6f, 2.9f, 40, 0.3, 7, 64);
    public static final EntityType<Monster> PIGLIN = mob("piglin", Monster::new, 0.6f, 1.95f, 16, 0.35, 5, 16);
    public static final EntityType<Monster> PIGLIN_BRUTE = mob("piglin_brute", Monster::new, 0.6f, 1.95f, 50, 0.35, 7, 16);
    public static final EntityType<Monster> ZOGLIN = mob("zoglin", Monster::new, 1.3965f, 1.4f, 40, 0.3, 6, 16);
    public static final EntityType<Monster> BLAZE = mob("blaze", Monster::new, 0.6f, 1.8f, 20, 0.23, 6, 48);
    public static final EntityType<PathfinderMob> IRON_GOLEM = mob("iron_golem", PathfinderMob::new, 1.4f, 2.7f, 100, 0.25, 15, 16);
    public static final EntityType<PathfinderMob> HOGLIN = mob("hoglin", PathfinderMob::new, 1.3965f, 1.4f, 40, 0.3, 6, 16);
    public static final EntityType<PathfinderMob> STRIDER = mob("strider", PathfinderMob::new, 0.9f, 1.7f, 20, 0.175, 0, 16);
    public static final EntityType<PathfinderMob> SHULKER = mob("shulker", PathfinderMob::new, 1.0f, 1.0f, 30, 0, 0, 16);
    public static final EntityType<Ghast> GHAST = mob("ghast", Ghast::new, 4.0f, 4.0f, 10, 0.7, 0, 100);
    public static final EntityType<ArmorStand> ARMOR_STAND = mob("armor_stand", ArmorStand::new, 0.5f, 1.975f, 20, 0.7, 0, 0);
    /** Players are made by the server (ServerPlayer), not by their type. */
    public static final EntityType<Player> PLAYER = mob("player", (t, l) -> null, 0.6f, 1.8f, 20, 0.1, 1, 0);
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = register("lightning_bolt", new EntityType<>(LightningBolt::new, 0, 0, Map.of()));
    public static final EntityType<LargeFireball> FIREBALL = register("fireball", new EntityType<>(LargeFireball::new, 1.0f, 1.0f, Map.of()));

    private static <T extends Entity> EntityType<T> mob(String name, EntityType.EntityFactory<T> factory, float width, float height,
                                                        double health, double speed, double damage, double follow) {
        Map<Holder<Attribute>, Double> a = new LinkedHashMap<>();
        a.put(Attributes.MAX_HEALTH, health);
        a.put(Attributes.MOVEMENT_SPEED, speed);
        // Armour and knockback resistance start at zero for every type here, while in Minecraft
        // some mobs differ, such as zombies with 2 armour and iron golems with full knockback
        // resistance.
        a.put(Attributes.ARMOR, 0.0);
        a.put(Attributes.ARMOR_TOUGHNESS, 0.0);
        a.put(Attributes.KNOCKBACK_RESISTANCE, 0.0);
        if (damage > 0) a.put(Attributes.ATTACK_DAMAGE, damage);
        if (follow > 0) a.put(Attributes.FOLLOW_RANGE, follow);
        return register(name, new EntityType<>(factory, width, height, a));
    }

    private static <T extends Entity> EntityType<T> register(String name, EntityType<T> type) {
        ALL.put(name, type);
        return type;
    }

    // Registered once all are made, as the registries' bootstrap may load this class halfway.
    static {
        ALL.forEach((name, type) -> Registry.register(BuiltInRegistries.ENTITY_TYPE, Identifier.withDefaultNamespace(name), type));
    }
}
