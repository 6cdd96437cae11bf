// Stand-in for Minecraft's Mob: an entity with goals, a target, and a melee hit through the normal damage path.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    protected GoalSelector goalSelector = new GoalSelector();
    protected GoalSelector targetSelector = new GoalSelector();
    private LivingEntity target;
    /** Ticks until the next melee hit may land. */
    public int attackCooldown;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        registerGoals();
    }

    protected void registerGoals() {
    }

    public LivingEntity getTarget() { return target; }
    public void setTarget(LivingEntity target) { this.target = target; }
    public void setPersistenceRequired() {}
    public void setAggressive(boolean b) {}

    public boolean doHurtTarget(ServerLevel level, Entity target) {
        // Only the damage lands here, with no knockback or enchantment effects as in Minecraft.
        return target.hurtServer(level, level.damageSources().mobAttack(this), getAttackDamage());
    }

    /** Walks straight toward the entity at the mob's speed times the modifier (keeps its vertical motion). */
    public void moveTowards(Entity e, double speedModifier) {
        double dx = e.getX() - getX(), dz = e.getZ() - getZ(), len = Math.sqrt(dx * dx + dz * dz);
        if (len < 1.0E-4) return;
        double v = getSpeed() * speedModifier * 0.5 / len;
        setDeltaMovement(dx * v, getDeltaMovement().y, dz * v);
        setYRot((float) Math.toDegrees(Math.atan2(-dx, dz)));
    }

    @Override
    protected void aiStep() {
        if (attackCooldown > 0) attackCooldown--;
        targetSelector.tick();
        goalSelector.tick();
    }
}
