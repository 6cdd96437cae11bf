/*
 * Checks that affixes behave correctly in a running game. Each test forces an affix onto an elite
 * spawned through the spawn command, ticks the host, and then inspects the player, the elite and
 * nearby plain mobs. The host, player and level are static and shared by every test in the class,
 * and tearDown puts the world back after each one. The last test drives AffixRegistry.roll with a
 * scripted Random whose queued values answer the chance roll first and the weight roll second.
 */
package net.valreren.elitemobs.affixes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Optional;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.valreren.elitemobs.DifficultyLevel;
import net.valreren.elitemobs.EliteMobManager;
import net.valreren.elitemobs.EliteTier;
import net.valreren.elitemobs.spawn.EliteSpawner;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import standin.Host;

/** Affixes acting in the game, and how AffixRegistry.roll picks one. */
class AffixTest {
    /**
     * Static, so every test mutates one world; tests rely on tearDown, not on a fresh host.
     */
    private static final Host HOST = Host.start();
    private static final ServerPlayer PLAYER = HOST.player;
    private static final ServerLevel LEVEL = PLAYER.serverLevel();

    /** An elite spawned by the command with the given affix, standing still or not. */
    private static PathfinderMob elite(String affix, boolean still) {
        // orElseThrow fails the test at once if the id is not registered.
        Affix forced = AffixRegistry.byId(affix).orElseThrow();
        // The spawner reads this static before the command runs; tearDown resets it so later
        // spawns do not inherit it.
        EliteSpawner.forcedAffix = forced;
        Minecraft.getInstance().player.connection.sendCommand("elitemobs spawn tough");
        // Picks the spawned elite by the identity of its affix; if the spawn gave another affix or
        // none, orElseThrow fails the test.
        PathfinderMob mob = mobs(true).stream().filter(m -> EliteMobManager.getAffix(m.getUUID()).orElse(null) == forced).findFirst().orElseThrow();
        // A base speed of zero keeps the elite in place, so the player can be positioned at exact
        // offsets from it.
        if (still) mob.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0);
        return mob;
    }

    /**
     * true gives tracked elites and false gives plain mobs, alive, within 100 blocks each way of
     * the player's box.
     */
    private static List<PathfinderMob> mobs(boolean elite) {
        return LEVEL.getEntitiesOfClass(PathfinderMob.class, PLAYER.getBoundingBox().inflate(100),
                m -> m.isAlive() && EliteMobManager.isTrackedElite(m.getUUID()) == elite);
    }

    @AfterEach
    void tearDown() {
        EliteSpawner.forcedAffix = null;
        // The 200-block box is wider than the 100 used by mobs, so it also catches anything that
        // wandered off.
        LEVEL.getEntitiesOfClass(PathfinderMob.class, PLAYER.getBoundingBox().inflate(200)).forEach(PathfinderMob::discard);
        // One tick lets the discarded entities actually leave the level before the next test
        // queries it.
        HOST.tick(1);
        PLAYER.removeAllEffects();
        PLAYER.setHealth(PLAYER.getMaxHealth());
        PLAYER.teleportTo(0.5, LEVEL.getSharedSpawnPos().getY(), 0.5);
    }

    @Test
    void aHitAffixActsOnThePlayerItHits() {
        PathfinderMob mob = elite("withering", false);
        // Gives the elite up to 400 ticks to reach and hit the player, stopping as soon as it is
        // the last attacker.
        for (int i = 0; i < 400 && PLAYER.getLastHurtByMob() != mob; i++) HOST.tick(1);
        assertEquals(mob, PLAYER.getLastHurtByMob());
        // An amplifier of 1 is level II; getEffect returns null with no wither, so the test then
        // fails with an exception.
        assertEquals(1, PLAYER.getEffect(MobEffects.WITHER).getAmplifier());
    }

    @Test
    void castsStrikeOnlyPlayersInRangeAndAurasReachThoseNear() {
        PathfinderMob caster = elite("electrifying", true);
        // 40 blocks east of the still caster; 200 ticks pass with no bolt.
        PLAYER.teleportTo(caster.getX() + 40, caster.getY(), caster.getZ());
        assertTrue(lightningWithin(200).isEmpty(), "out of range");
        PLAYER.teleportTo(caster.getX() + 10, caster.getY(), caster.getZ());
        // At 10 blocks, the first bolt must land within 1.5 blocks of the player.
        assertTrue(lightningWithin(200).map(b -> b.distanceTo(PLAYER) < 1.5).orElse(false));
        caster.discard();

        // The caster is discarded first, so it cannot freeze or strike during the aura check.
        PathfinderMob frost = elite("frostbound", true);
        PLAYER.teleportTo(frost.getX() + 4, frost.getY(), frost.getZ());
        HOST.tick(5);
        assertTrue(PLAYER.getTicksFrozen() > 0);
    }

    @Test
    void reflectiveShieldedAndHalfHealthAffixes() {
        PathfinderMob reflective = elite("reflective", true);
        float health = PLAYER.getHealth();
        reflective.hurtServer(LEVEL, LEVEL.damageSources().playerAttack(PLAYER), 8);
        // Hitting for 8 sends 8 × 0.25 = 2 back to the player, checked to 1e-4.
        assertEquals(health - 8 * 0.25f, PLAYER.getHealth(), 1e-4, "a quarter back as thorns");

        PathfinderMob shielded = elite("shielded", true);
        assertTrue(shielded.getAbsorptionAmount() > 0);
        // Damage equal to the absorption strips the whole shield.
        shielded.hurtServer(LEVEL, LEVEL.damageSources().magic(), shielded.getAbsorptionAmount());
        HOST.tick(5);
        assertTrue(shielded.getAbsorptionAmount() > 0, "recharged once gone");
        shielded.hurtServer(LEVEL, LEVEL.damageSources().magic(), shielded.getAbsorptionAmount());
        HOST.tick(5);
        // A second break within its cooldown leaves it at zero; the 210 ticks that follow bring it
        // back.
        assertEquals(0, shielded.getAbsorptionAmount(), "then waits for its recharge");
        HOST.tick(210);
        assertTrue(shielded.getAbsorptionAmount() > 0);

        PathfinderMob plague = elite("plaguebringer", true);
        int before = mobs(false).size();
        // Damage of health − max/2 + 1 aims one point below half; e.g. 40 of 40 takes 21, leaving
        // 19 < 20.
        plague.hurtServer(LEVEL, LEVEL.damageSources().magic(), plague.getHealth() - plague.getMaxHealth() * 0.5f + 1);
        HOST.tick(5);
        int horde = mobs(false).size() - before;
        assertTrue(horde >= 3 && horde <= 4, "horde " + horde);
        plague.hurtServer(LEVEL, LEVEL.damageSources().magic(), 1);
        HOST.tick(5);
        // A further hit below half must not summon a second horde.
        assertEquals(before + horde, mobs(false).size(), "once only");
    }

    @Test
    void rollPassesUnderTheChanceAndPicksByWeightBands() {
        for (EliteTier tier : EliteTier.values()) {
            for (DifficultyLevel diff : DifficultyLevel.values()) {
                // The expected chance is 20 + 15 per loot level + 3 per difficulty index, capped
                // at 90; e.g. loot level 2 and index 4 give 62, so a roll of 61 passes and 62
                // fails.
                int chance = Math.min(90, 20 + tier.getLootLevel() * 15 + diff.getIndex() * 3);
                // Rolls also asserts each value is below nextInt's bound, so the chance roll's
                // bound must exceed the chance.
                assertTrue(AffixRegistry.roll(new Rolls(chance - 1, 0), tier, diff).isPresent());
                assertEquals(Optional.empty(), AffixRegistry.roll(new Rolls(chance, 0), tier, diff));
            }
        }
        // start is the running weight total. Each affix owns [start, start + weight), so weights
        // 10 then 5 give 0–9 and 10–14, and both ends of each band are checked.
        int start = 0;
        for (Affix affix : AffixRegistry.all()) {
            // A chance roll of 0 is below every chance (at least 20), so only the weight roll
            // decides.
            assertEquals(affix, AffixRegistry.roll(new Rolls(0, start), EliteTier.TOUGH, DifficultyLevel.LIMBO).orElseThrow());
            start += affix.weight();
            assertEquals(affix, AffixRegistry.roll(new Rolls(0, start - 1), EliteTier.TOUGH, DifficultyLevel.LIMBO).orElseThrow());
        }
    }

    /** Ticks until a lightning bolt is in the level, at most n ticks. */
    private static Optional<LightningBolt> lightningWithin(int n) {
        for (int i = 0; i < n; i++) {
            HOST.tick(1);
            List<LightningBolt> bolts = LEVEL.getEntitiesOfClass(LightningBolt.class, PLAYER.getBoundingBox().inflate(100));
            if (!bolts.isEmpty()) return Optional.of(bolts.get(0));
        }
        return Optional.empty();
    }

    /** A Random whose nextInt answers the given values in turn, each checked against its bound. */
    private static final class Rolls extends Random {
        /**
         * remove throws if nextInt is called more times than values were queued.
         */
        private final Deque<Integer> values = new ArrayDeque<>();

        Rolls(int... values) {
            for (int v : values) this.values.add(v);
        }

        @Override
        public int nextInt(int bound) {
            int v = values.remove();
            assertTrue(v < bound, v + " >= " + bound);
            return v;
        }
    }
}
