/*
 * Gives the mob a one-time second wind when its health first falls to half or below: Regeneration
 * III for five seconds, Resistance II for three, and a sound cue. Health is tested before
 * consumeOnce, so the flag is only spent at that moment.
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
import net.valreren.elitemobs.affixes.Affix;
import net.valreren.elitemobs.affixes.AffixState;

/** Regeneration burst at half health. */
public class RegeneratingAffix implements Affix {
    private static final String SECOND_WIND_FLAG = "regenerating_second_wind";

    @Override
    public String id() {
        return "regenerating";
    }

    @Override
    public ChatFormatting color() {
        return ChatFormatting.LIGHT_PURPLE;
    }

    @Override
    public int weight() {
        return 10;
    }

    @Override
    public void onTick(ServerLevel level, PathfinderMob mob, AffixState state) {
        if (mob.getHealth() > mob.getMaxHealth() * 0.5f || !state.consumeOnce(SECOND_WIND_FLAG)) return;
        // Amplifier 2 is level III and amplifier 1 below is level II; the durations are 100 and 60
        // ticks.
        mob.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 100, 2));
        mob.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, 60, 1));
        level.playSound(null, mob.blockPosition(), Compat.snd(SoundEvents.WITCH_DRINK), SoundSource.HOSTILE, 1.5f, 0.7f);
    }
}
