/*
 * Weakens whatever the mob hits: each damage event applies Weakness II for 100 ticks (five
 * seconds). The class overrides only the hit hook and keeps no state.
 */
package net.valreren.elitemobs.affixes.impl;

import net.minecraft.ChatFormatting;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.valreren.elitemobs.affixes.Affix;
import net.valreren.elitemobs.affixes.AffixState;

/** Every hit inflicts Weakness. */
public class BrutalAffix implements Affix {
    @Override
    public String id() {
        return "brutal";
    }

    @Override
    public ChatFormatting color() {
        return ChatFormatting.DARK_RED;
    }

    @Override
    public int weight() {
        return 20;
    }

    @Override
    public void onDealDamage(ServerLevel level, PathfinderMob mob, LivingEntity victim, AffixState state) {
        // Amplifier 1 means level II. A fresh instance is added on every hit, so repeated hits
        // keep the effect topped up.
        victim.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 100, 1));
    }
}
