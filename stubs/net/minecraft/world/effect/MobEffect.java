// Stand-in for Minecraft's MobEffect: a status effect type (its behaviour is applied by LivingEntity).
package net.minecraft.world.effect;

/**
 * Empty here; Minecraft's MobEffect carries a category and colour.
 */
public class MobEffect {
}
