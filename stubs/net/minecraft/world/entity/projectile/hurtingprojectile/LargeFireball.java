// Stand-in for Minecraft's LargeFireball: flies along its direction, speeding up; on hitting a block or a living entity it deals 6 damage to it and explodes with its power.
package net.minecraft.world.entity.projectile.hurtingprojectile;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class LargeFireball extends Entity {
    private Entity owner;
    private Vec3 acceleration = Vec3.ZERO;
    private int explosionPower = 1;

    public LargeFireball(EntityType<? extends LargeFireball> type, Level level) {
        super(type, level);
        setNoGravity(true);
    }

    public LargeFireball(Level level, LivingEntity owner, Vec3 direction, int explosionPower) {
        this(EntityTypes.FIREBALL, level);
        this.owner = owner;
        this.acceleration = direction.normalize().scale(0.1);
        this.explosionPower = explosionPower;
        setPos(owner.getX(), owner.getEyeY(), owner.getZ());
    }

    @Override
    public void tick() {
        tickCount++;
        if (!(level() instanceof ServerLevel level)) return;
        if (getY() < level.getMinY() || tickCount > 600) {
            discard();
            return;
        }
        setDeltaMovement(getDeltaMovement().add(acceleration).scale(0.95));
        Vec3 next = position().add(getDeltaMovement());
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, getBoundingBox().move(getDeltaMovement().x, getDeltaMovement().y, getDeltaMovement().z),
                e -> e != owner && e.isAlive())) {
            e.hurtServer(level, level.damageSources().fireball(this, owner), 6.0f);
            explodeAt(level, next);
            return;
        }
        if (level.getBlockState(BlockPos.containing(next.x, next.y, next.z)).isSolid()) {
            explodeAt(level, next);
            return;
        }
        setPos(next.x, next.y, next.z);
    }

    private void explodeAt(ServerLevel level, Vec3 at) {
        // The stub always lights fire, while Minecraft lights it only when the mobGriefing game
        // rule is on.
        level.explode(this, at.x, at.y, at.z, explosionPower, true, Level.ExplosionInteraction.MOB);
        discard();
    }
}
