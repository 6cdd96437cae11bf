// Stand-in for Minecraft's MeleeAttackGoal: walks to the living target and, within reach, hits it once a second.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

public class MeleeAttackGoal extends Goal {
    private final PathfinderMob mob;
    private final double speedModifier;

    /**
     * The stub ignores followingTargetEvenIfNotSeen, while in Minecraft that flag lets the mob
     * keep chasing a target it cannot see.
     */
    public MeleeAttackGoal(PathfinderMob mob, double speedModifier, boolean followingTargetEvenIfNotSeen) {
        this.mob = mob;
        this.speedModifier = speedModifier;
    }

    @Override
    public boolean canUse() {
        LivingEntity t = mob.getTarget();
        return t != null && t.isAlive() && t.level() == mob.level();
    }

    @Override
    public void tick() {
        LivingEntity t = mob.getTarget();
        double reach = mob.getBbWidth() * 2 * mob.getBbWidth() * 2 + t.getBbWidth();
        if (mob.distanceToSqr(t) > reach) {
            mob.moveTowards(t, speedModifier);
        } else if (mob.attackCooldown <= 0 && mob.level() instanceof ServerLevel level) {
            mob.attackCooldown = 20;
            mob.doHurtTarget(level, t);
        }
    }
}
