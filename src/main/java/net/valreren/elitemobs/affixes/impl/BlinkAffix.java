/*
 * Lets a mob teleport toward the nearest player. Each call that gets past the cast cooldown and a
 * 40% roll looks for a player and tries a dash. dashToward tries progressively shorter jumps along
 * the straight line to the target until AffixTargets.landing returns a spot. Only a successful
 * jump sets the cast cooldown to 2; a failed attempt leaves it untouched.
 */
package net.valreren.elitemobs.affixes.impl;

import java.util.Random;

import net.minecraft.ChatFormatting;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.valreren.elitemobs.Compat;
import net.valreren.elitemobs.affixes.Affix;
import net.valreren.elitemobs.affixes.AffixState;
import net.valreren.elitemobs.affixes.AffixTargets;

/** Periodically teleports toward the player target. */
public class BlinkAffix implements Affix {
    private static final Random RANDOM = new Random();
    private static final String CAST_COOLDOWN = "blink_cast";

    @Override
    public String id() {
        return "blink";
    }

    @Override
    public ChatFormatting color() {
        return ChatFormatting.LIGHT_PURPLE;
    }

    @Override
    public int weight() {
        return 12;
    }

    @Override
    public void onTick(ServerLevel level, PathfinderMob mob, AffixState state) {
        if (mob.level() != level || !state.tickCooldown(CAST_COOLDOWN)) return;
        if (RANDOM.nextInt(100) >= 40) return;
        Player target = AffixTargets.nearest(level, mob, 32, true);
        if (target != null && dashToward(level, mob, target)) {
            state.setCooldown(CAST_COOLDOWN, 2);
        }
    }

    private static boolean dashToward(ServerLevel level, PathfinderMob mob, Player target) {
        double dist = mob.distanceTo(target);
        // Dashes only happen between 3 and 20 blocks; outside that band the method returns false
        // without moving the mob.
        if (dist < 3 || dist > 20) return false;
        Vec3 dir = target.position().subtract(mob.position()).normalize();
        // The jump stops 1.5 short of the target, is capped at 8, and shrinks by 2 after each
        // failed landing until it drops below 2. At 15 blocks it tries 8, 6, 4 and 2; at 6 blocks
        // it tries 4.5 and 2.5; at 3 blocks 1.5 is already too short, so nothing is tried.
        double travel = Math.min(dist - 1.5, 8.0);
        while (travel >= 2.0) {
            Vec3 dest = AffixTargets.landing(level, mob, mob.position().add(dir.scale(travel)));
            if (dest != null) {
                mob.teleportTo(dest.x, dest.y, dest.z);
                // After landing, the mob gets Speed IV for 40 ticks (two seconds) to close the
                // rest of the gap.
                mob.addEffect(new MobEffectInstance(MobEffects.SPEED, 40, 3));
                mob.level().playSound(null, mob.blockPosition(), Compat.snd(SoundEvents.ENDERMAN_TELEPORT), SoundSource.HOSTILE, 1.0f, 1.2f);
                return true;
            }
            travel -= 2.0;
        }
        return false;
    }
}
