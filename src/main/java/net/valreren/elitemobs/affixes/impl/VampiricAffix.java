/*
 * Marks each hit the elite lands with damage particles on the target and, when the elite is hurt,
 * heals it by a flat amount plus a share of its max health, with hearts and a drinking sound.
 */
package net.valreren.elitemobs.affixes.impl;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.valreren.elitemobs.Compat;
import net.valreren.elitemobs.affixes.Affix;
import net.valreren.elitemobs.affixes.AffixState;

public class VampiricAffix implements Affix {

    @Override public String id() { return "vampiric"; }
    @Override public ChatFormatting color() { return ChatFormatting.DARK_RED; }
    @Override public int weight() { return 12; }

    @Override
    public void onDealDamage(ServerLevel level, PathfinderMob elite, LivingEntity target, AffixState state) {
        // Five particles at 60% of the target's height show on every hit, whether or not a heal
        // follows.
        level.sendParticles(ParticleTypes.DAMAGE_INDICATOR,
                target.getX(), target.getY() + target.getBbHeight() * 0.6, target.getZ(),
                5, 0.25D, 0.25D, 0.25D, 0.1D);

        // Skipped at full health, so hearts and sound appear only when healing happens.
        if (elite.getHealth() < elite.getMaxHealth()) {
            // Heals 3 plus 6% of max health: a 40-health elite regains 3 + 2.4 = 5.4.
            elite.heal(3.0F + elite.getMaxHealth() * 0.06F);
            level.sendParticles(ParticleTypes.HEART,
                    elite.getX(), elite.getY() + elite.getBbHeight() + 0.3, elite.getZ(),
                    2, 0.3D, 0.1D, 0.3D, 0.0D);
            level.playSound(null, elite.blockPosition(), Compat.snd(SoundEvents.WITCH_DRINK), SoundSource.HOSTILE, 1.0F, 0.5F);
        }
    }
}
