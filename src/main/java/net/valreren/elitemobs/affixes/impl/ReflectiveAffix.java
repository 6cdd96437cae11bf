/*
 * Sends a quarter of each damage event back at the attacker as thorns damage from the mob. A
 * per-thread flag is raised around the reflected hit, so any onTakeDamage call that runs on the
 * same thread during it returns early.
 */
package net.valreren.elitemobs.affixes.impl;

import net.minecraft.ChatFormatting;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.valreren.elitemobs.Compat;
import net.valreren.elitemobs.affixes.Affix;
import net.valreren.elitemobs.affixes.AffixState;

/** Reflects a fraction of damage back to the attacker. */
public class ReflectiveAffix implements Affix {
    private static final float REFLECT_RATIO = 0.25f;

    private static final ThreadLocal<Boolean> REFLECTING = ThreadLocal.withInitial(() -> false);

    @Override
    public String id() {
        return "reflective";
    }

    @Override
    public ChatFormatting color() {
        return ChatFormatting.WHITE;
    }

    @Override
    public int weight() {
        return 10;
    }

    @Override
    public void onTakeDamage(ServerLevel level, PathfinderMob mob, LivingEntity attacker, float amount, AffixState state) {
        // Guard against indirect reflections ping-ponging damage forever.
        if (REFLECTING.get()) return;
        REFLECTING.set(true);
        try {
            // For example, 8 incoming damage becomes 2 reflected; the incoming amount is used as
            // passed in.
            Compat.hurt(level, attacker, level.damageSources().thorns(mob), amount * REFLECT_RATIO);
        } finally {
            // Cleared in finally so that an exception during the hurt call cannot leave the guard
            // stuck on and disable reflection for that thread.
            REFLECTING.set(false);
        }
    }
}
