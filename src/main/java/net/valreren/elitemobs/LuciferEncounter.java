/*
 * Drives a boss fight one tick at a time. tick turns the boss's health ratio into three one-shot
 * phase summons, then, only when a target exists, runs the chase, terrain shredding, fire field,
 * meteor charge and nova charge in that order. Each timed attack keeps its countdown in a
 * caller-owned LuciferState, so the same state object must be passed on every tick for a given
 * boss. onDeath is a separate entry point that hurts entities in a wide box and clears a circular
 * crater. nearbyPlayers backs both the nova hit test and the 128-block message broadcast.
 */
package net.valreren.elitemobs;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The Lucifer boss encounter: phase summons, chasing, terrain shredding,
 * fire, meteors, a nova burst and a crater on death.
 */
public final class LuciferEncounter {

    private LuciferEncounter() {
    }

    /** Per-boss encounter state. */
    public static final class LuciferState {
        /**
         * The three phase flags latch: nothing here clears them, so each summon happens at most
         * once per state object.
         */
        public boolean phase75;
        public boolean phase50;
        public boolean phase25;
        /**
         * Every counter below starts at zero, so each attack runs on the first tick its method is
         * reached and then follows its own reset value.
         */
        int meteorCooldown;
        int meteorWarningTicks;
        /**
         * Block coordinates x, y, z of the telegraphed meteor, or null when no meteor is pending.
         */
        int[] pendingMeteorImpact;
        int breakCooldown;
        int fireCooldown;
        int novaCooldown;
        int novaWarningTicks;
    }

    /**
     * One generator shared by every boss, for shred explosions and meteor offsets.
     */
    private static final Random RANDOM = new Random();

    /** One server tick of the encounter. */
    public static void tick(Object world, Object lucifer, LuciferState state, Object target) {
        // Phase summons at health thresholds, once each.
        float ratio = Mc.I.health(lucifer) / Mc.I.maxHealth(lucifer);
        int x = (int) Math.floor(Mc.I.x(lucifer));
        int y = (int) Math.floor(Mc.I.y(lucifer));
        int z = (int) Math.floor(Mc.I.z(lucifer));
        // The checks are separate ifs, so one large hit can cross several thresholds in a single
        // tick. Dropping from full health to 20% fires all three in turn and spawns 1 + 1 + 5 = 7
        // berserkers.
        if (!state.phase75 && ratio <= 0.75F) {
            state.phase75 = true;
            EliteMobManager.spawnBuffedBerserker(world, x, y, z, DifficultyLevel.TREACHERY, target);
            broadcastNearby(world, x, y, z, Txt.tr("elitemobs.lucifer.phase75"));
        }
        if (!state.phase50 && ratio <= 0.50F) {
            state.phase50 = true;
            EliteMobManager.spawnBuffedBerserker(world, x, y, z, DifficultyLevel.TREACHERY, target);
            broadcastNearby(world, x, y, z, Txt.tr("elitemobs.lucifer.phase50"));
        }
        if (!state.phase25 && ratio <= 0.25F) {
            state.phase25 = true;
            Mc.I.explode(world, x + 0.5, y + 1, z + 0.5, 10.0F, true);
            for (int i = 0; i < 5; i++) {
                EliteMobManager.spawnBuffedBerserker(world, x, y, z, DifficultyLevel.TREACHERY, target);
            }
            broadcastNearby(world, x, y, z, Txt.tr("elitemobs.lucifer.phase25"));
        }

        // Phase summons still run without a target; every movement and attack below needs one.
        if (target == null) {
            return;
        }
        chase(lucifer, target);
        tickBlockShred(world, lucifer, state);
        tickFireField(world, lucifer, state);
        tickMeteorCharge(world, lucifer, state, target);
        tickNovaCharge(world, lucifer, state);
    }

    /** Chases the victim by pushing its own motion vector. */
    private static void chase(Object lucifer, Object target) {
        Mc.I.noGravity(lucifer, true);
        double dx = Mc.I.x(target) - Mc.I.x(lucifer);
        // The boss aims one block above the target's y, and the unit direction is scaled to a
        // fixed 0.55 per tick whatever the distance. Example: a target 3 east at the boss's height
        // gives (3, 1, 0), len = √10 ≈ 3.162, motion ≈ (0.522, 0.174, 0).
        double dy = (Mc.I.y(target) + 1.0) - Mc.I.y(lucifer);
        double dz = Mc.I.z(target) - Mc.I.z(lucifer);
        double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // Near-zero distances are skipped so len is never a divisor close to zero; no motion is
        // set on those ticks.
        if (len > 1.0e-4) {
            Mc.I.setMotion(lucifer, dx / len * 0.55, dy / len * 0.55, dz / len * 0.55);
        }
    }

    /** Every third tick, clears the breakable blocks among the first 60 positions around the boss. */
    private static void tickBlockShred(Object world, Object lucifer, LuciferState state) {
        // Post-decrement means the check sees 0 only after two skipped ticks, so with a reset to 2
        // the shred runs on this method's calls 1, 4, 7 and so on.
        if (state.breakCooldown-- > 0) {
            return;
        }
        state.breakCooldown = 2;
        // The box reaches 3.3 blocks out horizontally and 3 blocks below the feet and above the
        // head. At x = 10.5 it spans floor(7.2) = 7 to floor(13.8) = 13, which is seven columns.
        int x0 = (int) Math.floor(Mc.I.x(lucifer) - 3.3);
        int x1 = (int) Math.floor(Mc.I.x(lucifer) + 3.3);
        int y0 = (int) Math.floor(Mc.I.y(lucifer) - 3.0);
        int y1 = (int) Math.floor(Mc.I.y(lucifer) + Mc.I.height(lucifer) + 3.0);
        int z0 = (int) Math.floor(Mc.I.z(lucifer) - 3.3);
        int z1 = (int) Math.floor(Mc.I.z(lucifer) + 3.3);
        // done counts positions visited, air and unbreakable ones included, so at most 60 are
        // examined per pass. The scan starts at the lowest z slice, bottom row, lowest x. With
        // seven x positions per row, that is eight full rows plus four more positions if the slice
        // is tall enough.
        int done = 0;
        for (int z = z0; z <= z1 && done < 60; z++) {
            for (int y = y0; y <= y1 && done < 60; y++) {
                for (int x = x0; x <= x1 && done < 60; x++) {
                    done++;
                    if (Mc.I.air(world, x, y, z) || Mc.I.unbreakable(world, x, y, z)) {
                        continue;
                    }
                    Mc.I.set(world, x, y, z, "air");
                    // About one cleared block in twenty also gets an explode call of power 5.
                    if (RANDOM.nextInt(20) == 0) {
                        Mc.I.explode(world, x, y, z, 5.0F, true);
                    }
                }
            }
        }
    }

    /** Every eleventh tick, places up to 12 fire blocks on the ground around the boss. */
    private static void tickFireField(Object world, Object lucifer, LuciferState state) {
        // This uses the same post-decrement pattern as the shred: a reset to 10 gives one pass
        // every 11 calls.
        if (state.fireCooldown-- > 0) {
            return;
        }
        state.fireCooldown = 10;
        int cx = (int) Math.floor(Mc.I.x(lucifer));
        int cy = (int) Math.floor(Mc.I.y(lucifer));
        int cz = (int) Math.floor(Mc.I.z(lucifer));
        int placed = 0;
        // Scans a 9 × 7 × 9 box in z, y, x order: 4 blocks out on each side, from 2 below to 4
        // above the boss's block.
        for (int z = cz - 4; z <= cz + 4; z++) {
            for (int y = cy - 2; y <= cy + 4; y++) {
                for (int x = cx - 4; x <= cx + 4; x++) {
                    // Returning instead of breaking ends all three loops once 12 fires are placed.
                    if (placed >= 12) {
                        return;
                    }
                    // Only air with a non-air block beneath qualifies, so fire is set on surfaces
                    // and never in midair.
                    if (Mc.I.air(world, x, y, z) && !Mc.I.air(world, x, y - 1, z)) {
                        Mc.I.set(world, x, y, z, "fire");
                        placed++;
                    }
                }
            }
        }
    }

    /** Telegraphs a fireball meteor near the victim and drops it 20 ticks later. */
    private static void tickMeteorCharge(Object world, Object lucifer, LuciferState state, Object target) {
        // While a warning runs, the cooldown and the new-charge logic are both skipped.
        if (state.meteorWarningTicks > 0) {
            state.meteorWarningTicks--;
            int[] impact = state.pendingMeteorImpact;
            if (impact != null) {
                Mc.I.particle(world, "flame", impact[0] + 0.5, impact[1] + 0.2, impact[2] + 0.5, 8, 0.6, 0.05, 0.6, 0.01);
                // The drop comes on the tick the warning reaches zero, 20 ticks after the charge.
                // A full cycle is 1 charge tick + 20 warning ticks + 6 cooldown ticks, so a new
                // meteor can be charged every 27 ticks.
                if (state.meteorWarningTicks == 0) {
                    // The position passed is 20 blocks above the centre of the impact block, with
                    // direction (0, -1, 0).
                    Mc.I.fireball(world, lucifer, 0.0, -1.0, 0.0, 4, impact[0] + 0.5, impact[1] + 20, impact[2] + 0.5);
                    Mc.I.sound(world, impact[0], impact[1], impact[2], "entity.ghast.shoot", 2.0F, 0.5F);
                    state.pendingMeteorImpact = null;
                }
            }
            return;
        }
        if (state.meteorCooldown > 0) {
            state.meteorCooldown--;
            return;
        }
        // Cap the rate so the sky never fills with fireballs.
        int existing = Mc.I.fireballsNear(world, Mc.I.x(target), Mc.I.y(target), Mc.I.z(target), 32.0);
        // When six or more are already within 32 blocks of the target, no meteor is charged. The
        // cooldown still resets, so the count is retried 7 ticks later.
        if (existing < 6) {
            // Each horizontal offset is nextInt(9) - 4, in −4..4, so the impact falls in a 9 × 9
            // area centred on the target's block at its feet level.
            int[] impact = new int[]{
                    (int) Math.floor(Mc.I.x(target)) + RANDOM.nextInt(9) - 4,
                    (int) Math.floor(Mc.I.y(target)),
                    (int) Math.floor(Mc.I.z(target)) + RANDOM.nextInt(9) - 4
            };
            state.pendingMeteorImpact = impact;
            state.meteorWarningTicks = 20;
            Mc.I.sound(world, impact[0], impact[1], impact[2], "entity.ghast.warn", 2.0F, 0.5F);
        }
        state.meteorCooldown = 6;
    }

    /** 30-tick telegraph, then a 6-block radius burst: magic hit, fire and knockback. */
    private static void tickNovaCharge(Object world, Object lucifer, LuciferState state) {
        int x = (int) Math.floor(Mc.I.x(lucifer));
        int y = (int) Math.floor(Mc.I.y(lucifer));
        int z = (int) Math.floor(Mc.I.z(lucifer));
        if (state.novaWarningTicks > 0) {
            state.novaWarningTicks--;
            // A ring of flames expands out to the nova radius as the countdown ends.
            double radius = 6.0 * (1.0 - state.novaWarningTicks / 30.0);
            for (int i = 0; i < 24; i++) {
                // 24 points at π/12 = 15° apart close the full circle.
                double angle = i * (Math.PI / 12.0);
                Mc.I.particle(world, "soul_fire_flame|flame",
                        x + 0.5 + Math.cos(angle) * radius, y + 0.2, z + 0.5 + Math.sin(angle) * radius,
                        1, 0.0, 0.0, 0.0, 0.0);
            }
            // The 120-tick cooldown is set even when detonateNova finds nobody in range and
            // returns early.
            if (state.novaWarningTicks == 0) {
                detonateNova(world, lucifer, x, y, z);
                state.novaCooldown = 120;
            }
        } else if (state.novaCooldown-- <= 0) {
            state.novaWarningTicks = 30;
            Mc.I.sound(world, x, y, z, "entity.warden.sonic_charge|entity.wither.ambient", 2.0F, 0.6F);
            broadcastNearby(world, x, y, z, Txt.tr("elitemobs.lucifer.nova_warning"));
        }
    }

    /**
     * Selects players by nearbyPlayers within 6 of the boss's block, passes 8 to hurt and 5 to
     * ignite, then adds a push to each player's current motion. The push is 1.6 along the
     * direction from the boss's exact position, plus 0.45 upward.
     */
    private static void detonateNova(Object world, Object lucifer, int x, int y, int z) {
        List<Object> hit = nearbyPlayers(world, x, y, z, 6.0);
        // With no players in range, the sound and the message are skipped too.
        if (hit.isEmpty()) {
            return;
        }
        Mc.I.sound(world, x, y, z, "entity.wither.shoot", 3.0F, 0.6F);
        broadcastNearby(world, x, y, z, Txt.tr("elitemobs.lucifer.nova_release"));
        for (Object p : hit) {
            Mc.I.hurt(p, "magic", null, 8.0F);
            Mc.I.ignite(p, 5.0F);
            double dx = Mc.I.x(p) - Mc.I.x(lucifer);
            double dy = Mc.I.y(p) - Mc.I.y(lucifer);
            double dz = Mc.I.z(p) - Mc.I.z(lucifer);
            // The 0.1 floor keeps a player at the boss's exact position from causing division by
            // zero; below that distance the push is the raw offset times 16.
            double dist = Math.max(Math.sqrt(dx * dx + dy * dy + dz * dz), 0.1);
            double[] v = Mc.I.motion(p);
            Mc.I.setMotion(p,
                    v[0] + dx / dist * 1.6,
                    v[1] + dy / dist * 1.6 + 0.45,
                    v[2] + dz / dist * 1.6);
        }
    }

    /** On death: kills everything nearby and carves an 80-block radius crater out of the terrain. */
    public static void onDeath(Object world, int x, int y, int z) {
        broadcastNearby(world, x, y, z, Txt.tr("elitemobs.lucifer.core_collapse"));
        int radius = 80;
        int minY = Mc.I.minY(world);
        // The crater's top is 64 blocks above the death point, lowered to the world's maxY when
        // that is smaller.
        int maxY = Math.min(y + 64, Mc.I.maxY(world));
        Mc.I.sound(world, x, y, z, "entity.wither.death", 10.0F, 0.2F);
        Mc.I.sound(world, x, y, z, "entity.generic.explode", 10.0F, 0.2F);

        // Everything in the box dies, except players in creative or spectator mode.
        for (Object e : Mc.I.living(world, x - radius, y - radius, z - radius,
                x + 1 + radius, y + 1 + radius, z + 1 + radius)) {
            // The query box runs from 80 below to 81 above the death point on each axis. Every
            // listed entity, except a player in creative or spectator mode, is passed 999999
            // explosion damage.
            if (Mc.I.isPlayer(e) && Mc.I.creativeOrSpectator(e)) {
                continue;
            }
            Mc.I.hurt(e, "explosion", null, 999999.0F);
        }

        // Clear every breakable block in the loaded columns of the circle, from maxY down to just above the world floor.
        long radiusSq = (long) radius * radius;
        for (int bx = x - radius; bx <= x + radius; bx++) {
            // dx holds the squared x offset while dz holds the raw z offset, squared in the test
            // below; long arithmetic keeps the sum exact. Example: a column 48 east and 64 south
            // gives 2304 + 4096 = 6400, which is exactly on the edge and still cleared.
            long dx = (long) (bx - x) * (bx - x);
            for (int bz = z - radius; bz <= z + radius; bz++) {
                long dz = bz - z;
                if (dx + dz * dz > radiusSq || !Mc.I.loaded(world, bx, bz)) {
                    continue;
                }
                // The loop stops above minY, so the world's lowest layer is never visited here.
                for (int by = maxY; by > minY; by--) {
                    if (Mc.I.air(world, bx, by, bz) || Mc.I.unbreakable(world, bx, by, bz)) {
                        continue;
                    }
                    Mc.I.set(world, bx, by, bz, "air");
                }
            }
        }
    }

    private static List<Object> nearbyPlayers(Object world, int x, int y, int z, double radius) {
        List<Object> out = new ArrayList<>();
        for (Object p : Mc.I.players(world)) {
            // Player coordinates are floored before they are compared with the integer centre, so
            // a player at x = 5.9 counts as 5. The radius bound is inclusive.
            double dx = Math.floor(Mc.I.x(p)) - x;
            double dy = Math.floor(Mc.I.y(p)) - y;
            double dz = Math.floor(Mc.I.z(p)) - z;
            if (dx * dx + dy * dy + dz * dz <= radius * radius) {
                out.add(p);
            }
        }
        return out;
    }

    /** Sends a translatable message to everyone within 128 blocks. */
    private static void broadcastNearby(Object world, int x, int y, int z, Txt message) {
        // Each message scans the world's full player list again through nearbyPlayers.
        for (Object p : nearbyPlayers(world, x, y, z, 128.0)) {
            Mc.I.send(p, message);
        }
    }
}
