// Stand-in for Minecraft's LightningBolt: strikes once where it stands (5 damage and fire to living entities within 3 blocks, fire on the ground), then goes.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

public class LightningBolt extends Entity {
    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
    }

    @Override
    public void tick() {
        tickCount++;
        if (tickCount == 1 && level() instanceof ServerLevel level) {
            BlockPos pos = blockPosition();
            // Fire is set regardless of difficulty or the fire-tick game rule, unlike Minecraft.
            if (level.isEmptyBlock(pos) && level.getBlockState(pos.below()).isSolid()) level.setBlock(pos, Blocks.FIRE.defaultBlockState(), 3);
            for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(3))) {
                if (e.hurtServer(level, level.damageSources().lightningBolt(), 5.0f)) e.igniteForSeconds(8.0f);
            }
        }
        if (tickCount >= 3) discard();
    }
}
