package net.valreren.elitemobs.bosses;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.projectile.hurtingprojectile.LargeFireball;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.valreren.elitemobs.Compat;
import net.valreren.elitemobs.DifficultyLevel;
import net.valreren.elitemobs.EliteMobManager;

/**
 * Lucifer's encounter: three health thresholds summon buffed Treachery Berserkers through
 * {@code EliteMobManager}; {@link LuciferState} keeps the state of each phase and ability per mob.
 * With a target, he flies at the player, clears blocks around him, sets the ground on fire,
 * throws meteors with a warning and charges a nova. His death (core_collapse) damages every living
 * entity within 80 blocks and demolishes a crater around him.
 */
public final class LuciferEncounter {

    private LuciferEncounter() {}

    /** Per-mob state of Lucifer's phases, plus separate helpers for each ability. */
    public static final class LuciferState {
        static final int METEOR_WARNING_TICKS = 20;
        static final int NOVA_WARNING_TICKS = 30;
        static final double NOVA_RADIUS = 6.0;
        public boolean phase75 = false;
        public boolean phase50 = false;
        public boolean phase25 = false;
        // Meteor: cooldown between shots + warning time left + pending impact location.
        int meteorCooldown = 0;
        int meteorWarningTicks = 0;
        BlockPos pendingMeteorImpact = null;
        // Block dissolve cooldown.
        int breakCooldown = 0;
        // Fire field cooldown.
        int fireCooldown = 0;
        // Death nova: cooldown between pulses + warning ticks left.
        int novaCooldown = 0;
        int novaWarningTicks = 0;
    }

    public static LuciferState newState() { return new LuciferState(); }

    /** Per-tick hook. */
    public static void tick(ServerLevel level, PathfinderMob lucifer, LuciferState state, ServerPlayer target) {
        // This is the health fraction. Each phase flag is set once and never cleared, so healing
        // back above a threshold does not re-trigger that phase.
        float ratio = lucifer.getHealth() / lucifer.getMaxHealth();
        BlockPos pos = lucifer.blockPosition();

        // Phase thresholds.
        if (!state.phase75 && ratio <= 0.75f) {
            state.phase75 = true;
            EliteMobManager.spawnBuffedBerserker(level, pos, DifficultyLevel.TREACHERY, target);
            broadcastNearby(level, pos, Component.translatable("elitemobs.lucifer.phase75"));
        }
        if (!state.phase50 && ratio <= 0.5f) {
            state.phase50 = true;
            EliteMobManager.spawnBuffedBerserker(level, pos, DifficultyLevel.TREACHERY, target);
            broadcastNearby(level, pos, Component.translatable("elitemobs.lucifer.phase50"));
        }
        if (!state.phase25 && ratio <= 0.25f) {
            state.phase25 = true;
            level.explode(null, pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5,
                    10.0f, true, Level.ExplosionInteraction.TNT);
            for (int i = 0; i < 5; i++) {
                EliteMobManager.spawnBuffedBerserker(level, pos, DifficultyLevel.TREACHERY, target);
            }
            broadcastNearby(level, pos, Component.translatable("elitemobs.lucifer.phase25"));
        }

        // Phase thresholds are checked before this return, so they still fire with no target, and
        // the spawns then get a null target.
        if (target == null) return;

        // Manual chase: he pushes himself toward the player.
        chase(level, lucifer, target);

        // Abilities that need a target.
        tickBlockShred(level, lucifer, state);
        tickFireField(level, lucifer, state);
        tickMeteorCharge(level, lucifer, state, target);
        tickNovaCharge(level, lucifer, state);
    }

    private static void chase(ServerLevel level, PathfinderMob lucifer, ServerPlayer target) {
        // Gravity is switched off and the velocity is overwritten every tick, so other motion does
        // not accumulate. The +1 aims above the player's feet.
        lucifer.setNoGravity(true);
        Vec3 toPlayer = target.position().add(0, 1, 0).subtract(lucifer.position()).normalize();
        double speed = 0.55;
        lucifer.setDeltaMovement(toPlayer.scale(speed));
    }

    private static void tickBlockShred(ServerLevel level, PathfinderMob lucifer, LuciferState state) {
        // The cooldown is read before it is decremented. A cooldown of 2 therefore lets the shred
        // run every third tick.
        if (state.breakCooldown-- > 0) return;
        state.breakCooldown = 2;
        AABB area = lucifer.getBoundingBox().inflate(3.0);
        List<BlockPos> candidates = new ArrayList<>();
        BlockPos.betweenClosedStream(area).forEach(p -> candidates.add(p.immutable()));
        // Only the first 60 positions in iteration order are examined. Blocks later in the box
        // survive until the box moves.
        int limit = Math.min(candidates.size(), 60);
        for (int i = 0; i < limit; i++) {
            BlockPos p = candidates.get(i);
            BlockState bs = level.getBlockState(p);
            if (bs.isAir() || unbreakable(level, p, bs)) continue;
            // Flag 2 sends the change to clients without updating neighbouring blocks.
            level.setBlock(p, Blocks.AIR.defaultBlockState(), 2);
            // ~5% chance of an explosion at the cleared block.
            if (RANDOM.nextInt(20) == 0) {
                level.explode(null, p.getX(), p.getY(), p.getZ(), 5.0f, true, Level.ExplosionInteraction.TNT);
            }
        }
    }

    private static void tickFireField(ServerLevel level, PathfinderMob lucifer, LuciferState state) {
        // With a cooldown of 10 the fire field runs every 11th tick.
        if (state.fireCooldown-- > 0) return;
        state.fireCooldown = 10;
        BlockPos base = lucifer.blockPosition();
        int placed = 0;
        for (BlockPos p : BlockPos.betweenClosed(base.offset(-4, -2, -4), base.offset(4, 4, 4))) {
            // At most 12 fires per pulse, taken from the first matching positions in iteration
            // order.
            if (placed >= 12) break;
            // Fire goes only into an empty block that has a non-empty block below it.
            if (level.isEmptyBlock(p) && !level.isEmptyBlock(p.below())) {
                level.setBlock(p, Blocks.FIRE.defaultBlockState(), 2);
                placed++;
            }
        }
    }

    private static void tickMeteorCharge(ServerLevel level, PathfinderMob lucifer, LuciferState state,
                                         ServerPlayer target) {
        // While a warning is pending, the meteor cooldown does not count down.
        if (state.meteorWarningTicks > 0) {
            // The warning counts down; meanwhile a flame warning mark is shown.
            state.meteorWarningTicks--;
            BlockPos warn = state.pendingMeteorImpact;
            if (warn != null) {
                level.sendParticles(ParticleTypes.FLAME,
                        warn.getX() + 0.5, warn.getY() + 0.2, warn.getZ() + 0.5,
                        8, 0.6, 0.05, 0.6, 0.01);
            }
            // The meteor spawns only on the tick the counter reaches zero, 20 ticks after it was
            // planned.
            if (state.meteorWarningTicks == 0 && warn != null) {
                rainMeteor(level, lucifer, warn);
                state.pendingMeteorImpact = null;
            }
            return;
        }

        // After a meteor lands, the next one is planned 7 ticks later, since the cooldown is 6 and
        // is read before the decrement.
        if (state.meteorCooldown-- > 0) return;
        state.meteorCooldown = 6;

        // Plans a warning. At most 6 live fireballs near the target.
        long active = level.getEntitiesOfClass(LargeFireball.class, Compat.box(target.blockPosition()).inflate(32)).size();
        if (active >= 6) return;

        // The impact point is offset by -4 to 4 on X and Z and stays at the target's Y.
        BlockPos impactTarget = target.blockPosition().offset(
                RANDOM.nextInt(9) - 4, 0, RANDOM.nextInt(9) - 4);
        state.pendingMeteorImpact = impactTarget;
        state.meteorWarningTicks = LuciferState.METEOR_WARNING_TICKS;
        level.playSound(null, impactTarget, Compat.snd(SoundEvents.GHAST_WARN), SoundSource.HOSTILE, 2.0f, 0.5f);
    }

    private static void rainMeteor(ServerLevel level, PathfinderMob lucifer, BlockPos targetPos) {
        // The meteor starts 20 blocks above the impact point, centred on the block.
        Vec3 spawn = new Vec3(
                targetPos.getX() + 0.5,
                targetPos.getY() + 20,
                targetPos.getZ() + 0.5);
        // The direction passed is straight down.
        LargeFireball fireball = Compat.fireball(level, lucifer, new Vec3(0, -1, 0), 4);
        fireball.setPos(spawn.x, spawn.y, spawn.z);
        level.addFreshEntity(fireball);
        level.playSound(null, targetPos, Compat.snd(SoundEvents.GHAST_SHOOT), SoundSource.HOSTILE, 2.0f, 0.5f);
    }

    private static void tickNovaCharge(ServerLevel level, PathfinderMob lucifer, LuciferState state) {
        if (state.novaWarningTicks > 0) {
            // While charging, draws a growing warning ring every tick.
            state.novaWarningTicks--;
            // Progress runs from 1/30 to 1. With 29 ticks left the radius is 6 * 0.033 = 0.2, and
            // with 0 left it reaches the full 6.
            double progress = 1.0 - (state.novaWarningTicks / (double) LuciferState.NOVA_WARNING_TICKS);
            drawWarningRing(level, lucifer.blockPosition(), LuciferState.NOVA_RADIUS * progress);
            if (state.novaWarningTicks == 0) {
                detonateNova(level, lucifer);
                state.novaCooldown = 120; // 6 seconds before the next charge
            }
            return;
        }
        // The cooldown starts at 0, so the first charge begins on the first tick that has a
        // target.
        if (state.novaCooldown-- <= 0) {
            state.novaWarningTicks = LuciferState.NOVA_WARNING_TICKS;
            level.playSound(null, lucifer.blockPosition(),
                    Compat.snd(SoundEvents.WARDEN_SONIC_CHARGE), SoundSource.HOSTILE, 2.0f, 0.6f);
            broadcastNearby(level, lucifer.blockPosition(),
                    Component.translatable("elitemobs.lucifer.nova_warning"));
        }
    }

    private static void drawWarningRing(ServerLevel level, BlockPos center, double radius) {
        int points = 24;
        for (int i = 0; i < points; i++) {
            double theta = (Math.PI * 2) * i / points;
            double x = center.getX() + 0.5 + Math.cos(theta) * radius;
            double z = center.getZ() + 0.5 + Math.sin(theta) * radius;
            level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME,
                    x, center.getY() + 0.2, z, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    private static void detonateNova(ServerLevel level, PathfinderMob lucifer) {
        BlockPos c = lucifer.blockPosition();
        List<ServerPlayer> hit = nearbyPlayers(level, c, LuciferState.NOVA_RADIUS);
        // With no player in range there is no sound, message or damage, but the caller still sets
        // the 120-tick cooldown.
        if (hit.isEmpty()) return;
        level.playSound(null, c, Compat.snd(SoundEvents.WITHER_SHOOT), SoundSource.HOSTILE, 3.0f, 0.6f);
        broadcastNearby(level, c, Component.translatable("elitemobs.lucifer.nova_release"));
        for (ServerPlayer p : hit) {
            Compat.hurt(level, p, level.damageSources().magic(), 8.0f);
            Compat.ignite(p, 5.0f);
            Vec3 dir = p.position().subtract(lucifer.position());
            // Flooring the length at 0.1 avoids dividing by zero when the player stands on
            // Lucifer's position.
            double len = Math.max(dir.length(), 0.1);
            // The push has length 1.6 along the outward direction, plus 0.45 upward.
            Vec3 push = dir.scale(1 / len).scale(1.6).add(0, 0.45, 0);
            p.setDeltaMovement(p.getDeltaMovement().add(push));
            // The velocity is synced so the client sees the knockback.
            Compat.syncVelocity(p);
        }
    }

    private static final Random RANDOM = new Random();

    /** Core collapse on death: damages everything alive around him and demolishes a crater. */
    public static void onDeath(ServerLevel level, BlockPos pos) {
        broadcastNearby(level, pos, Component.translatable("elitemobs.lucifer.core_collapse"));
        // Kills every living entity within 80 blocks; the player is not spared.
        int radius = 80;
        int minY = Compat.minY(level);
        // The crater reaches at most 64 blocks above the death position, capped by the level's
        // top.
        int maxY = Math.min(pos.getY() + 64, Compat.maxY(level));
        level.playSound(null, pos, Compat.snd(SoundEvents.WITHER_DEATH), SoundSource.HOSTILE, 10.0f, 0.2f);
        level.playSound(null, pos, Compat.snd(SoundEvents.GENERIC_EXPLODE), SoundSource.HOSTILE, 10.0f, 0.2f);

        // The kill zone is a cube extending 80 blocks on every axis, while the crater is a circle
        // of radius 80.
        var killZone = Compat.box(pos).inflate(radius);
        for (LivingEntity living : level.getEntitiesOfClass(LivingEntity.class, killZone)) {
            Compat.hurt(level, living, level.damageSources().explosion(null, null), 999999.0f);
        }

        // Block catastrophe: height limits from Compat; whether a block breaks is decided by its
        // destroy speed. The crater is carved one x slice a tick by tickCraters,
        // so the death never clears millions of blocks in a single tick.
        CRATERS.add(new Crater(level, pos, radius, minY, maxY));
    }

    /** A crater still being carved; x is the next slice, from the west edge eastwards. */
    private static final class Crater {
        final ServerLevel level;
        final BlockPos center;
        final int radius, minY, maxY;
        int x;

        Crater(ServerLevel level, BlockPos center, int radius, int minY, int maxY) {
            this.level = level;
            this.center = center;
            this.radius = radius;
            this.minY = minY;
            this.maxY = maxY;
            this.x = center.getX() - radius;
        }
    }

    private static final List<Crater> CRATERS = new ArrayList<>();

    /** Carves the next x slice of each of this level's pending craters; called every level tick. */
    public static void tickCraters(ServerLevel level) {
        for (Iterator<Crater> it = CRATERS.iterator(); it.hasNext(); ) {
            Crater c = it.next();
            if (c.level != level) continue;
            demolishCrater(level, c.center, c.radius, c.minY, c.maxY, c.x, c.x);
            if (++c.x > c.center.getX() + c.radius) it.remove();
        }
    }

    private static void demolishCrater(ServerLevel level, BlockPos center, int radius,
                                       int minY, int maxY, int fromX, int toX) {
        // Squared distances are kept as long values so the comparison cannot overflow an int.
        long radiusSq = (long) radius * radius;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

        for (int x = fromX; x <= toX; x++) {
            long dx2 = (long) (x - center.getX()) * (x - center.getX());
            for (int z = center.getZ() - radius; z <= center.getZ() + radius; z++) {
                long dz = z - center.getZ();
                if (dx2 + dz * dz > radiusSq) continue;
                // Columns in unloaded chunks are skipped entirely.
                if (!level.hasChunkAt(x, z)) continue;
                // The loop runs while y > minY, so the lowest layer is never cleared.
                for (int y = maxY; y > minY; y--) {
                    cursor.set(x, y, z);
                    BlockState state = level.getBlockState(cursor);
                    if (state.isAir()) continue;
                    if (unbreakable(level, cursor, state)) continue;
                    level.setBlock(cursor, Blocks.AIR.defaultBlockState(), 2);
                }
            }
        }
    }

    /** Indestructible by default (e.g. bedrock), or by destroy speed: the block cannot be broken at all. */
    private static boolean unbreakable(ServerLevel level, BlockPos pos, BlockState state) {
        // A negative destroy speed marks a block that cannot be broken at all.
        return state.getBlock() == Blocks.BEDROCK || state.getDestroySpeed(level, pos) < 0.0f;
    }

    // ---- helpers ----

    private static List<ServerPlayer> nearbyPlayers(ServerLevel level, BlockPos center, double radius) {
        double r2 = radius * radius;
        // Distance is measured between block positions, checking every player in this level.
        return level.players().stream()
                .filter(p -> p.blockPosition().distSqr(center) <= r2)
                .toList();
    }

    private static void broadcastNearby(ServerLevel level, BlockPos center, Component message) {
        for (ServerPlayer p : nearbyPlayers(level, center, 128)) {
            p.sendSystemMessage(message);
        }
    }
}
