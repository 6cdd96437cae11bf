/*
 * Gives the mob a two-stage pull: a successful cast roll starts a charge, and while the charge
 * lasts the target is marked with particles until the charge finishes and the player is yanked
 * toward the mob. AffixState holds two keys, one for the charge and one for the cast cooldown.
 * onTick checks the charge key first, so a running charge always takes priority over a new roll.
 * target() runs both when deciding whether to start and again at each charge step, so the victim
 * can change or vanish mid-charge.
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
import net.minecraft.world.phys.Vec3;
import net.valreren.elitemobs.Compat;
import net.valreren.elitemobs.affixes.Affix;
import net.valreren.elitemobs.affixes.AffixState;
import net.valreren.elitemobs.affixes.AffixTargets;

/** After a short windup, pulls the nearest player toward the mob. */
public class AbyssalAffix implements Affix {
    private static final Random RANDOM = new Random();
    private static final String CAST_COOLDOWN = "abyssal_cast";
    private static final String CHARGE = "abyssal_charge";

    @Override
    public String id() {
        return "abyssal";
    }

    @Override
    public ChatFormatting color() {
        return ChatFormatting.DARK_PURPLE;
    }

    @Override
    public int weight() {
        return 10;
    }

    @Override
    public void onTick(ServerLevel level, PathfinderMob mob, AffixState state) {
        if (mob.level() != level) return;

        // While the charge is active the target is looked up again on each call. If nobody is
        // left, the charge still completes and the cast cooldown of 24 is still set, just with no
        // pull.
        if (state.getCooldown(CHARGE) > 0) {
            Player target = target(level, mob);
            if (target != null) {
                level.sendParticles(ParticleTypes.REVERSE_PORTAL, target.getX(), target.getY() + 1, target.getZ(), 20, 0.4, 0.6, 0.4, 0.05);
            }
            if (state.finishCharge(CHARGE)) {
                if (target != null) pull(level, mob, target);
                state.setCooldown(CAST_COOLDOWN, 24);
            }
            return;
        }

        // tickCooldown is only reached outside a charge. Even when it allows a cast, a 35% roll
        // must also pass, because nextInt(100) must come out below 35.
        if (!state.tickCooldown(CAST_COOLDOWN) || RANDOM.nextInt(100) >= 35) return;
        if (target(level, mob) == null) return;
        state.setCooldown(CHARGE, 2);
        level.playSound(null, mob.blockPosition(), Compat.snd(SoundEvents.EVOKER_PREPARE_SUMMON), SoundSource.HOSTILE, 1.2f, 0.6f);
    }

    private static Player target(ServerLevel level, PathfinderMob mob) {
        Player p = AffixTargets.nearest(level, mob, 16, true);
        // Players closer than 4 blocks are rejected, so a pull never fires on someone already at
        // melee range.
        return p == null || mob.distanceTo(p) < 4 ? null : p;
    }

    private static void pull(ServerLevel level, PathfinderMob mob, Player target) {
        Vec3 toMob = mob.position().subtract(target.position());
        // Pull strength scales with distance and is capped at 2.0. At 10 blocks it is 1.4; at 20
        // blocks the raw 2.8 is cut to 2.0.
        double pull = Math.min(toMob.length() * 0.14, 2.0);
        Vec3 dir = toMob.normalize();
        // The target's existing motion is replaced, not added to. The fixed 0.35 upward kick lifts
        // them, and the direction's vertical part only adds when the mob is above them, since a
        // negative value is clamped to 0.
        target.setDeltaMovement(dir.x * pull, 0.35 + Math.max(0, dir.y * pull), dir.z * pull);
        Compat.syncVelocity(target);
        level.sendParticles(ParticleTypes.PORTAL, mob.getX(), mob.getY() + 1, mob.getZ(), 40, 0.5, 1.0, 0.5, 0.6);
        level.playSound(null, target.blockPosition(), Compat.snd(SoundEvents.ENDERMAN_TELEPORT), SoundSource.HOSTILE, 1.0f, 0.5f);
    }
}
