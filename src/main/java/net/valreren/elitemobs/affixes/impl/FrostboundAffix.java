/*
 * Surrounds a mob with a cold aura and chills whatever it hits. Each onTick call sends ambient
 * snowflakes and adds freeze to every player within 5 blocks who is not in creative or spectator
 * mode and can freeze. Each hit adds Slowness II and a larger freeze. Both paths go through
 * freeze(), which stops frozen time from climbing far past the point where freezing takes hold.
 */
package net.valreren.elitemobs.affixes.impl;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;
import net.valreren.elitemobs.Compat;
import net.valreren.elitemobs.affixes.Affix;
import net.valreren.elitemobs.affixes.AffixState;

/** Cold aura that freezes nearby players and chills on hit. */
public class FrostboundAffix implements Affix {
    private static final double AURA_RADIUS = 5.0;
    private static final int FREEZE_PER_PULSE = 26;

    @Override
    public String id() {
        return "frostbound";
    }

    @Override
    public ChatFormatting color() {
        return ChatFormatting.DARK_AQUA;
    }

    @Override
    public int weight() {
        return 12;
    }

    @Override
    public void onTick(ServerLevel level, PathfinderMob mob, AffixState state) {
        if (mob.level() != level) return;
        level.sendParticles(ParticleTypes.SNOWFLAKE, mob.getX(), mob.getY() + mob.getBbHeight() * 0.5, mob.getZ(), 4, 0.6, 0.6, 0.6, 0.02);
        // The inflated bounding box is a cheap first filter. Its corners reach beyond 5 blocks, so
        // the exact distance check below removes players who are only inside the box.
        for (Player player : level.getEntitiesOfClass(Player.class, mob.getBoundingBox().inflate(AURA_RADIUS))) {
            if (player.isCreative() || player.isSpectator() || !player.canFreeze()) continue;
            if (mob.distanceTo(player) > AURA_RADIUS) continue;
            freeze(player, FREEZE_PER_PULSE);
            level.sendParticles(ParticleTypes.SNOWFLAKE, player.getX(), player.getY() + 1, player.getZ(), 2, 0.3, 0.4, 0.3, 0.01);
        }
    }

    @Override
    public void onDealDamage(ServerLevel level, PathfinderMob mob, LivingEntity victim, AffixState state) {
        // Slowness II for 60 ticks (three seconds). Unlike the aura, this applies to any living
        // victim, with freeze added only if the victim can freeze.
        victim.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 60, 1));
        if (victim.canFreeze()) freeze(victim, 60);
        level.sendParticles(ParticleTypes.SNOWFLAKE, victim.getX(), victim.getY() + 1, victim.getZ(), 12, 0.3, 0.5, 0.3, 0.05);
        level.playSound(null, victim.blockPosition(), Compat.snd(SoundEvents.GLASS_BREAK), SoundSource.HOSTILE, 0.7f, 1.6f);
    }

    private static void freeze(LivingEntity entity, int amount) {
        // Frozen time grows by amount but is capped 20 above the freeze threshold. With a
        // threshold R and current value R+10, adding 26 gives R+36, which is cut to R+20. This
        // stops stacked pulses from building up a long thaw.
        entity.setTicksFrozen(Math.min(entity.getTicksRequiredToFreeze() + 20, entity.getTicksFrozen() + amount));
    }
}
