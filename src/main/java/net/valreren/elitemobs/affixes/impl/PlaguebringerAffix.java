/*
 * Summons a one-time zombie horde when the mob drops to half health or below. onTick checks health
 * first and only then calls consumeOnce, so the one-shot flag is not spent while the mob is
 * healthy. summonHorde places three or four zombies in a ring around the mob and gives them a
 * speed boost.
 */
package net.valreren.elitemobs.affixes.impl;

import java.util.Random;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.valreren.elitemobs.Compat;
import net.valreren.elitemobs.affixes.Affix;
import net.valreren.elitemobs.affixes.AffixState;

/** Summons a small enhanced zombie horde at one health threshold. */
public class PlaguebringerAffix implements Affix {
    private static final Random RANDOM = new Random();
    private static final String HORDE_FLAG = "plaguebringer_horde";

    @Override
    public String id() {
        return "plaguebringer";
    }

    @Override
    public ChatFormatting color() {
        return ChatFormatting.DARK_GREEN;
    }

    @Override
    public int weight() {
        return 12;
    }

    @Override
    public void onTick(ServerLevel level, PathfinderMob mob, AffixState state) {
        if (mob.getHealth() > mob.getMaxHealth() * 0.5f || !state.consumeOnce(HORDE_FLAG)) return;
        summonHorde(level, mob.blockPosition());
    }

    private static void summonHorde(ServerLevel level, BlockPos pos) {
        // nextInt(2) yields 0 or 1, so the horde is 3 or 4 zombies.
        int count = 3 + RANDOM.nextInt(2);
        for (int i = 0; i < count; i++) {
            Zombie zombie = Compat.create(EntityTypes.ZOMBIE, level);
            // A zombie that fails to be created is skipped, not retried, so fewer may appear. The
            // sound below still plays even if none spawned.
            if (zombie == null) continue;
            double angle = RANDOM.nextDouble() * Math.PI * 2;
            // Each zombie sits 2 blocks from the block centre at a random angle, at the mob's
            // block height, with yaw and pitch 0.
            zombie.snapTo(pos.getX() + 0.5 + Math.cos(angle) * 2, pos.getY(), pos.getZ() + 0.5 + Math.sin(angle) * 2, 0, 0);
            // Speed II for 600 ticks (thirty seconds).
            zombie.addEffect(new MobEffectInstance(MobEffects.SPEED, 600, 1));
            level.addFreshEntity(zombie);
        }
        level.playSound(null, pos, Compat.snd(SoundEvents.ZOMBIE_AMBIENT), SoundSource.HOSTILE, 2.0f, 0.6f);
    }
}
