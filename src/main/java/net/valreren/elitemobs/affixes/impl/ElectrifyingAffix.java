/*
 * Gives a mob a telegraphed lightning attack. Outside a charge, a call that passes the cast
 * cooldown and a 40% roll and finds a player plays a thunder cue and starts a charge. During the
 * charge the target is found again on each call, and sparks mark the ground at their feet. When
 * finishCharge reports done, lightning lands on that player's current block and the cast cooldown
 * is set to 8. The bolt therefore follows the nearest player's position at release, not where the
 * sparks first appeared.
 */
package net.valreren.elitemobs.affixes.impl;

import java.util.Random;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;
import net.valreren.elitemobs.Compat;
import net.valreren.elitemobs.affixes.Affix;
import net.valreren.elitemobs.affixes.AffixState;
import net.valreren.elitemobs.affixes.AffixTargets;

/** Telegraphed lightning strike at the player's position. */
public class ElectrifyingAffix implements Affix {
    private static final Random RANDOM = new Random();
    private static final String CAST_COOLDOWN = "electrify_cast";
    private static final String CHARGE = "electrify_charge";

    @Override
    public String id() {
        return "electrifying";
    }

    @Override
    public ChatFormatting color() {
        return ChatFormatting.AQUA;
    }

    @Override
    public int weight() {
        return 15;
    }

    @Override
    public void onTick(ServerLevel level, PathfinderMob mob, AffixState state) {
        if (mob.level() != level) return;

        if (state.getCooldown(CHARGE) > 0) {
            // This lookup passes false where the abyssal, blink and bomber affixes pass true, so
            // target choice here can differ from theirs.
            Player target = AffixTargets.nearest(level, mob, 32, false);
            if (target != null) {
                level.sendParticles(ParticleTypes.ELECTRIC_SPARK, target.getX(), target.getY() + 0.1, target.getZ(), 6, 0.3, 0.05, 0.3, 0.01);
            }
            if (state.finishCharge(CHARGE)) {
                if (target != null) strike(level, target.blockPosition());
                // The cooldown is set even when no target was found at release, so a missed strike
                // still waits 8 before the next roll.
                state.setCooldown(CAST_COOLDOWN, 8);
            }
            return;
        }

        if (!state.tickCooldown(CAST_COOLDOWN) || RANDOM.nextInt(100) >= 40) return;
        Player target = AffixTargets.nearest(level, mob, 32, false);
        if (target == null) return;
        state.setCooldown(CHARGE, 2);
        level.playSound(null, mob.blockPosition(), Compat.snd(SoundEvents.TRIDENT_THUNDER), SoundSource.HOSTILE, 1.0f, 1.4f);
    }

    private static void strike(ServerLevel level, BlockPos pos) {
        LightningBolt bolt = Compat.create(EntityTypes.LIGHTNING_BOLT, level);
        if (bolt != null) {
            // The bolt is centred on the block by adding 0.5 on X and Z. If Compat.create gives
            // null, nothing spawns.
            bolt.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
            level.addFreshEntity(bolt);
        }
    }
}
