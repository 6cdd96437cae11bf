/*
 * Generated accessors hand callers a Mob's two GoalSelector fields, letting outside code read or
 * change its AI goals and targeting without subclassing.
 */
package net.valreren.elitemobs.mixin;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.GoalSelector;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes {@link Mob#goalSelector} / {@link Mob#targetSelector}. */
@Mixin(Mob.class)
public interface MobAccessor {
    @Accessor("goalSelector")
    GoalSelector elitemobs$goals();

    @Accessor("targetSelector")
    GoalSelector elitemobs$targets();
}
