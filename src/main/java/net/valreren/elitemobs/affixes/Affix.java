/*
 * Defines a pluggable elite-mob modifier: each implementation gives an id, a display colour and a
 * selection weight, and may override empty default hooks for spawn, per-tick, dealing damage and
 * taking damage; all hooks except spawn also receive the mob's AffixState.
 */
package net.valreren.elitemobs.affixes;

import net.minecraft.ChatFormatting;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.valreren.elitemobs.DifficultyLevel;
import net.valreren.elitemobs.EliteTier;

public interface Affix {
    String id();
    ChatFormatting color();
    int weight();

    default void onSpawn(ServerLevel level, PathfinderMob mob, EliteTier tier, DifficultyLevel diff) {}
    default void onTick(ServerLevel level, PathfinderMob mob, AffixState st) {}
    default void onDealDamage(ServerLevel level, PathfinderMob mob, LivingEntity victim, AffixState st) {}
    default void onTakeDamage(ServerLevel level, PathfinderMob mob, LivingEntity attacker, float amount, AffixState st) {}
}
