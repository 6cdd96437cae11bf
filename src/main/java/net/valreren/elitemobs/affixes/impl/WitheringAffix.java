/*
 * Adds an affix that puts Wither on each entity its elite damages, shown in dark gray.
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

/** Withers whatever it hits. */
public class WitheringAffix implements Affix {
    @Override
    public String id() {
        return "withering";
    }

    @Override
    public ChatFormatting color() {
        return ChatFormatting.DARK_GRAY;
    }

    /**
     * This is a fixed 10, whatever the elite's rank or circle.
     */
    @Override
    public int weight() {
        return 10;
    }

    @Override
    public void onDealDamage(ServerLevel level, PathfinderMob mob, LivingEntity victim, AffixState state) {
        // Wither II for 4 seconds on every hit; a new hit renews it.
        victim.addEffect(new MobEffectInstance(MobEffects.WITHER, 80, 1));
    }
}
