/*
 * Sets each entity the mob damages on fire by passing 6 to Compat.ignite on every hit. The class
 * overrides only the hit hook and keeps no state.
 */
package net.valreren.elitemobs.affixes.impl;

import net.minecraft.ChatFormatting;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.valreren.elitemobs.Compat;
import net.valreren.elitemobs.affixes.Affix;
import net.valreren.elitemobs.affixes.AffixState;

/** Sets attackees on fire for a few seconds. */
public class InfernalTouchAffix implements Affix {
    @Override
    public String id() {
        return "infernal_touch";
    }

    @Override
    public ChatFormatting color() {
        return ChatFormatting.RED;
    }

    @Override
    public int weight() {
        return 15;
    }

    @Override
    public void onDealDamage(ServerLevel level, PathfinderMob mob, LivingEntity victim, AffixState state) {
        // Runs on every hit with the same fixed value; neither the damage dealt nor the mob's tier
        // changes it.
        Compat.ignite(victim, 6f);
    }
}
