/*
 * Gives the mob a pool of absorption health at spawn and restores it after it has been knocked
 * off. onSpawn adds an effectively unending Absorption II with its particles hidden. onTick acts
 * only once the pool is empty and tickCooldown permits; it then re-adds Absorption II for 200
 * ticks and sets the recharge cooldown to 40.
 */
package net.valreren.elitemobs.affixes.impl;

import net.minecraft.ChatFormatting;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.PathfinderMob;
import net.valreren.elitemobs.Compat;
import net.valreren.elitemobs.DifficultyLevel;
import net.valreren.elitemobs.EliteTier;
import net.valreren.elitemobs.affixes.Affix;
import net.valreren.elitemobs.affixes.AffixState;

/** Keeps an absorption hit-pool that recharges after a cooldown once depleted. */
public class ShieldedAffix implements Affix {
    private static final String RECHARGE = "shielded_recharge";

    @Override
    public String id() {
        return "shielded";
    }

    @Override
    public ChatFormatting color() {
        return ChatFormatting.BLUE;
    }

    @Override
    public int weight() {
        return 10;
    }

    @Override
    public void onSpawn(ServerLevel level, PathfinderMob mob, EliteTier tier, DifficultyLevel diff) {
        // An Integer.MAX_VALUE duration keeps the first shield from expiring on its own, so only
        // damage removes it.
        mob.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, Integer.MAX_VALUE, 1, false, false));
    }

    @Override
    public void onTick(ServerLevel level, PathfinderMob mob, AffixState state) {
        // While any absorption is left, tickCooldown is not called at all, because the || stops at
        // the first true check.
        if (mob.getAbsorptionAmount() > 0 || !state.tickCooldown(RECHARGE)) return;
        mob.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 200, 1, false, false));
        level.playSound(null, mob.blockPosition(), Compat.snd(SoundEvents.SHIELD_BLOCK), SoundSource.HOSTILE, 1.2f, 1.3f);
        state.setCooldown(RECHARGE, 40);
    }
}
