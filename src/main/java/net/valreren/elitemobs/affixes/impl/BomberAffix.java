/*
 * Makes a mob fire a large fireball after a brief, telegraphed windup. A cast roll that passes the
 * cast cooldown and a 35% chance, with a player found, starts a charge and plays a ghast warning.
 * While the charge key is positive, each call puffs smoke at the mob's eyes. When finishCharge
 * reports done, the fireball launches and the cast cooldown is set to 12. The charge is checked
 * first, so no new roll happens mid-windup.
 */
package net.valreren.elitemobs.affixes.impl;

import java.util.Random;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.hurtingprojectile.LargeFireball;
import net.minecraft.world.phys.Vec3;
import net.valreren.elitemobs.Compat;
import net.valreren.elitemobs.affixes.Affix;
import net.valreren.elitemobs.affixes.AffixState;
import net.valreren.elitemobs.affixes.AffixTargets;

/** Lobs a large fireball with a short windup at the player. */
public class BomberAffix implements Affix {
    private static final Random RANDOM = new Random();
    private static final String CAST_COOLDOWN = "bomber_cast";
    private static final String CHARGE = "bomber_charge";

    @Override
    public String id() {
        return "bomber";
    }

    @Override
    public ChatFormatting color() {
        return ChatFormatting.GOLD;
    }

    @Override
    public int weight() {
        return 12;
    }

    @Override
    public void onTick(ServerLevel level, PathfinderMob mob, AffixState state) {
        if (mob.level() != level) return;

        if (state.getCooldown(CHARGE) > 0) {
            level.sendParticles(ParticleTypes.SMOKE, mob.getX(), mob.getEyeY(), mob.getZ(), 3, 0.2, 0.2, 0.2, 0.01);
            if (state.finishCharge(CHARGE)) {
                // The target is looked up again at release rather than reused from the start of
                // the charge, so the shot goes at whoever is nearest then. If nobody is found, the
                // cooldown is still set.
                Player target = AffixTargets.nearest(level, mob, 32, true);
                if (target != null) launch(level, mob, target);
                state.setCooldown(CAST_COOLDOWN, 12);
            }
            return;
        }

        if (!state.tickCooldown(CAST_COOLDOWN) || RANDOM.nextInt(100) >= 35) return;
        Player target = AffixTargets.nearest(level, mob, 32, true);
        if (target == null) return;
        state.setCooldown(CHARGE, 2);
        level.playSound(null, mob.blockPosition(), Compat.snd(SoundEvents.GHAST_WARN), SoundSource.HOSTILE, 1.2f, 1.0f);
    }

    private static void launch(ServerLevel level, PathfinderMob mob, Player target) {
        // Aimed from the mob's position to the target's position, both taken at the feet, and
        // normalized to a unit vector.
        Vec3 dir = target.position().subtract(mob.position()).normalize();
        LargeFireball fireball = Compat.fireball(level, mob, dir, 1);
        // The fireball is moved to the mob's eye height before it is added, so it starts from the
        // head rather than the feet.
        fireball.setPos(mob.getX(), mob.getEyeY(), mob.getZ());
        level.addFreshEntity(fireball);
        level.playSound(null, mob.blockPosition(), Compat.snd(SoundEvents.GHAST_SHOOT), SoundSource.HOSTILE, 1.5f, 1.0f);
    }
}
