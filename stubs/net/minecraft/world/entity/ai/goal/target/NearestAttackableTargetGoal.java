// Stand-in for Minecraft's NearestAttackableTargetGoal: a mob without a living target takes the nearest entity of the class within its follow range.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends Goal {
    private final Mob mob;
    private final Class<T> targetType;
    private final boolean mustSee;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        this.mob = mob;
        this.targetType = targetType;
        this.mustSee = mustSee;
    }

    @Override
    public boolean canUse() {
        // Minecraft searches on a random one tick in ten, while this stub searches on every tick
        // while the target is missing, dead, elsewhere or a creative or spectator player.
        LivingEntity t = mob.getTarget();
        return t == null || !t.isAlive() || t.level() != mob.level() || t instanceof Player p && (p.isCreative() || p.isSpectator());
    }

    @Override
    public void tick() {
        double range = mob.getAttribute(Attributes.FOLLOW_RANGE) != null ? mob.getAttributeValue(Attributes.FOLLOW_RANGE) : 16;
        T best = null;
        for (T e : mob.level().getEntitiesOfClass(targetType, mob.getBoundingBox().inflate(range), e -> e != mob && e.isAlive()
                && !(e instanceof Player p && (p.isCreative() || p.isSpectator())) && (!mustSee || mob.hasLineOfSight(e)))) {
            if (mob.distanceToSqr(e) <= range * range && (best == null || mob.distanceToSqr(e) < mob.distanceToSqr(best))) best = e;
        }
        mob.setTarget(best);
    }
}
