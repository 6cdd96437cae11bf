/*
 * Exercises elite spawning end to end on one shared host and player: the spawn command, nightly
 * spawns, kill rewards, boss bar range, reloading tagged elites, Infernal hits, stat scaling and
 * the safe spot search. Each test starts from reset, which clears mobs, the forced affix, effects
 * and log lines and sets the time to day. Tests that change the shared player's circle or health
 * put them back. Assertions read the lines Host records and match chat lines built the same way by
 * chat.
 */
package net.valreren.elitemobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.valreren.elitemobs.affixes.AffixRegistry;
import net.valreren.elitemobs.spawn.EliteSpawner;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Host;

/** Elites by command and at night, their tracking, rewards and boss bars, and Infernal hits. */
class EliteSpawnTest {
    /**
     * One host serves the whole class, so state a test leaves behind carries into the next unless
     * reset or the test undoes it.
     */
    private static final Host HOST = Host.start();
    private static final ServerPlayer PLAYER = HOST.player;
    private static final ServerLevel LEVEL = PLAYER.serverLevel();

    static void type(String command) {
        Minecraft.getInstance().player.connection.sendCommand(command);
    }

    static List<PathfinderMob> mobs(boolean elite) {
        // Only living mobs within 200 blocks are returned, split on whether the manager tracks
        // them as elites.
        return LEVEL.getEntitiesOfClass(PathfinderMob.class, PLAYER.getBoundingBox().inflate(200),
                m -> m.isAlive() && EliteMobManager.isTrackedElite(m.getUUID()) == elite);
    }

    static String chat(String key, Object... args) {
        return "[chat] " + Component.translatable(key, args).getString();
    }

    /** No mobs, a fresh player at the spawn, day, no lines, affixes rolled again. */
    static void reset() {
        // A forced affix from an earlier test would otherwise apply to every later spawn.
        EliteSpawner.forcedAffix = null;
        LEVEL.getEntitiesOfClass(PathfinderMob.class, PLAYER.getBoundingBox().inflate(300)).forEach(PathfinderMob::discard);
        type("time set 1000");
        // One tick lets the time command take effect before the player is restored.
        HOST.tick(1);
        PLAYER.removeAllEffects();
        PLAYER.clearFire();
        PLAYER.setHealth(PLAYER.getMaxHealth());
        PLAYER.teleportTo(0.5, LEVEL.getSharedSpawnPos().getY(), 0.5);
        // Lines are cleared last so output from the reset itself is never matched by a test.
        Host.lines().clear();
    }

    @BeforeEach
    void setUp() {
        reset();
    }

    @Test
    void spawnCommandBringsAHuntingEliteSixBlocksOffAndRefusesInfernal() {
        EliteSpawner.forcedAffix = AffixRegistry.byId("brutal").orElseThrow(); // Blink could dash it nearer
        type("elitemobs spawn champion");
        HOST.tick(1);
        PathfinderMob mob = mobs(true).get(0);
        String name = mob.getCustomName().getString();
        // A distSqr of at least 36 means the elite is at least six blocks from the player.
        assertTrue(mob.blockPosition().distSqr(PLAYER.blockPosition()) >= 36);
        assertEquals(EliteTier.CHAMPION, EliteMobManager.getTier(mob.getUUID()));
        assertEquals(PLAYER, mob.getTarget());
        assertTrue(mob.hasEffect(MobEffects.GLOWING) && !mob.getItemBySlot(EquipmentSlot.CHEST).isEmpty());
        assertTrue(Host.lines().contains(chat("elitemobs.spawn.elite", mob.getCustomName(),
                DifficultyLevel.LIMBO.getDisplayComponent())), Host.lines().toString());
        // Champion has a boss bar, shown at full health under the elite's name.
        assertTrue(Host.lines().contains("[bossbar] shown to Player: " + name + " 100%"), Host.lines().toString());

        // The command refuses Infernal: there is still one elite and a spawn_failed line.
        type("elitemobs spawn infernal");
        HOST.tick(1);
        assertEquals(1, mobs(true).size());
        assertTrue(Host.lines().contains(chat("elitemobs.command.spawn_failed")), Host.lines().toString());
    }

    @Test
    void nightBringsTheCirclesElitesSpreadOverTheNightAndNoneInLimbo() {
        DifficultyLevel circle = DifficultyLevel.GLUTTONY;
        // Using a newline as the name and splitting on it gives the text before and after any
        // elite's name, so count matches lines whatever name was generated.
        String[] spawned = chat("elitemobs.spawn.elite", "\n", circle.getDisplayComponent()).split("\n");
        type("time set 13000");
        HOST.tick(100);
        // Limbo has 0 elites per night, so none come.
        assertEquals(0, mobs(true).size(), "Limbo");

        for (ItemStack piece : List.of(new ItemStack(Items.LEATHER_HELMET), new ItemStack(Items.LEATHER_CHESTPLATE),
                new ItemStack(Items.LEATHER_LEGGINGS), new ItemStack(Items.LEATHER_BOOTS))) {
            PLAYER.setItemSlot(Compat.armorSlot(piece), piece);
        }
        // A leather set and level 10 open Gluttony; the 40 ticks let both be recorded before the
        // circle is set.
        PLAYER.giveExperienceLevels(circle.getXpLevelRequirement());
        HOST.tick(40);
        type("elitemenu set " + circle.getIndex());
        Supplier<Long> count = () -> Host.lines().stream().filter(l -> l.startsWith(spawned[0]) && l.endsWith(spawned[1])).count();
        HOST.tick(100);
        // The first elite of the night comes at once, because a player's next spawn time starts at
        // the current game time.
        assertEquals(1, count.get(), Host.lines().toString());
        // Each elite goes soon after it comes: a strong one (an iron golem) would keep killing the player at the spawn.
        for (int t = 0; t < 9700; t += 20) {
            HOST.tick(20);
            mobs(true).forEach(PathfinderMob::discard);
        }
        assertEquals(circle.getBossesPerNight(), count.get(), Host.lines().toString());
        mobs(true).forEach(PathfinderMob::discard);
        // A short day clears the player's nightly count, since the spawner runs every 5 ticks, so
        // the next night starts over and brings one more.
        type("time set 1000");
        HOST.tick(5);
        type("time set 13000");
        HOST.tick(100);
        assertEquals(circle.getBossesPerNight() + 1, count.get(), Host.lines().toString());
        // The shared player goes back to Limbo for the other tests.
        type("elitemenu set 0");
    }

    @Test
    void killRewardsDustXpAndMessageAndTheBarFollowsHealthWithinRange() {
        EliteSpawner.forcedAffix = AffixRegistry.byId("brutal").orElseThrow(); // Reflective would kill the player
        type("elitemobs spawn champion");
        HOST.tick(1);
        PathfinderMob mob = mobs(true).get(0);
        String name = mob.getCustomName().getString();
        // Zero speed keeps the mob in place, so the teleports below measure distance from a fixed
        // point.
        mob.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0);
        mob.hurtServer(LEVEL, LEVEL.damageSources().magic(), mob.getMaxHealth() / 2);
        HOST.tick(1);
        // The bar shows the health ratio rounded to a whole percent, about 50 after the
        // half-health hit.
        assertTrue(Host.lines().contains("[bossbar] " + name + " " + Math.round(mob.getHealth() / mob.getMaxHealth() * 100) + "%"),
                Host.lines().toString());
        // At 64.5 blocks the bar is hidden and at 63.5 it is shown again, so the range edge lies
        // between them.
        PLAYER.teleportTo(mob.getX() + 64.5, mob.getY(), mob.getZ());
        HOST.tick(1);
        assertTrue(Host.lines().contains("[bossbar] hidden from Player: " + name), Host.lines().toString());
        PLAYER.teleportTo(mob.getX() + 63.5, mob.getY(), mob.getZ());
        HOST.tick(1);
        assertTrue(Host.lines().stream().anyMatch(l -> l.startsWith("[bossbar] shown to Player: " + name)), Host.lines().toString());

        int xp = PLAYER.totalExperience;
        mob.hurtServer(LEVEL, LEVEL.damageSources().playerAttack(PLAYER), 1e6f);
        HOST.tick(1);
        // Index 2 is Champion dust; a Champion kill must pay 1 to 3 of it.
        int dust = count(2);
        assertTrue(dust >= 1 && dust <= 3, "dust " + dust);
        // The kill message carries the rank, the circle, the XP gained, the dust count and the
        // dust name, so the XP gain is read after the kill.
        assertTrue(Host.lines().contains(chat("elitemobs.kill.message",
                Component.translatable("elitemobs.tier.champion"), DifficultyLevel.LIMBO.getDisplayComponent(),
                PLAYER.totalExperience - xp, dust, Component.translatable("item.elitemobs.champion_dust"))), Host.lines().toString());
        assertTrue(PLAYER.totalExperience > xp);
        // A killed elite is dropped from tracking.
        assertFalse(EliteMobManager.isTrackedElite(mob.getUUID()));
    }

    @Test
    void aDeadKillerIsPaidOnceAliveAgain() {
        type("elitemobs spawn tough");
        PathfinderMob mob = mobs(true).get(0);
        int dust = count(0);
        // The player dies before landing the kill, so the reward waits: nothing is paid after 2
        // ticks, and the dust arrives once the player is alive 40 ticks later.
        PLAYER.kill(LEVEL);
        mob.hurtServer(LEVEL, LEVEL.damageSources().playerAttack(PLAYER), 1e6f);
        HOST.tick(2);
        assertEquals(dust, count(0));
        HOST.tick(40);
        assertTrue(PLAYER.isAlive() && count(0) > dust);
    }

    @Test
    void loadedElitesAreTrackedAgainFromTagsAnUnknownAffixDropped() {
        // Tags alone must rebuild tracking: a known tier with an unknown affix is kept with no
        // affix, and an unknown tier is not tracked.
        PathfinderMob known = tagged("CHAMPION", "no_such_affix");
        PathfinderMob stranger = tagged("NO_SUCH_TIER", "brutal");
        HOST.tick(20);
        assertEquals(EliteTier.CHAMPION, EliteMobManager.getTier(known.getUUID()));
        assertEquals(Optional.empty(), EliteMobManager.getAffix(known.getUUID()));
        assertTrue(Host.lines().stream().anyMatch(l -> l.startsWith("[bossbar] shown to Player: " + known.getDisplayName().getString())));
        assertFalse(EliteMobManager.isTrackedElite(stranger.getUUID()));
    }

    @Test
    void infernalHitsBurnWitherAndWeakenThePlayer() {
        // Max health 1000 lets the player survive Lucifer's hits at Treachery; it is set back to
        // 20 at the end for later tests.
        PLAYER.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000);
        PLAYER.setHealth(PLAYER.getMaxHealth());
        EliteMobManager.spawnEliteAt(LEVEL, PLAYER.blockPosition().offset(2, 0, 0), EliteTier.INFERNAL, DifficultyLevel.TREACHERY, PLAYER);
        PathfinderMob lucifer = mobs(true).get(0);
        // Waits up to 200 ticks for Lucifer to land a hit, then removes it so it stops hitting.
        for (int i = 0; i < 200 && PLAYER.getLastHurtByMob() != lucifer; i++) HOST.tick(1);
        lucifer.discard();
        assertTrue(PLAYER.isOnFire());
        // Amplifier 1 is level II for both Wither and Weakness.
        assertEquals(1, PLAYER.getEffect(MobEffects.WITHER).getAmplifier());
        assertEquals(1, PLAYER.getEffect(MobEffects.WEAKNESS).getAmplifier());
        PLAYER.getAttribute(Attributes.MAX_HEALTH).setBaseValue(20);
    }

    @Test
    void statsScaleByTierAndCircle() {
        for (DifficultyLevel diff : DifficultyLevel.values()) {
            // Cycles the ranks Tough to Berserker over the circles; Greed gets Berserker, and so
            // does Fraud, since 7 % 4 = 3.
            EliteTier tier = EliteTier.values()[diff.getIndex() % 4];
            PathfinderMob mob = EliteSpawner.spawnAt(LEVEL, PLAYER.blockPosition().offset(0, 0, -8), tier, diff).orElseThrow().mob();
            PathfinderMob plain = (PathfinderMob) Compat.create(mob.getType(), LEVEL);
            // Violence, Fraud and Treachery (index 6 to 8) add a further 1.5x health and 1.3x
            // damage. Fraud with Berserker therefore expects 8 x 3.3 x 1.5 = 39.6 times the plain
            // mob's health, clamped by sanitizeValue to the attribute's range.
            double deep = diff.getIndex() >= 6 ? 1 : 0;
            assertEquals(Attributes.MAX_HEALTH.value().sanitizeValue(plain.getMaxHealth() * tier.getHealthMultiplier()
                    * diff.getGlobalHealthMult() * (1 + deep * 0.5)), mob.getMaxHealth(), 1e-3, tier + " " + diff);
            // An elite spawns at full health after its maximum is raised.
            assertEquals(mob.getMaxHealth(), mob.getHealth(), 1e-3);
            assertEquals(plain.getAttribute(Attributes.ATTACK_DAMAGE).getBaseValue() * tier.getDamageMultiplier()
                    * diff.getGlobalDamageMult() * (1 + deep * 0.3), mob.getAttribute(Attributes.ATTACK_DAMAGE).getBaseValue(), 1e-6);
            mob.discard();
        }
    }

    @Test
    void safeSpotsStandOnAFloorUnderTwoAirBlocksInsideTheWorld() {
        BlockPos origin = new BlockPos(1000, 64, 1000);
        // Builds a 32 by 32 stone layer at y 65 around the origin; every spot found must stand on
        // it at y 66, within 16 blocks.
        for (BlockPos p : BlockPos.betweenClosed(origin.offset(-16, 1, -16), origin.offset(15, 1, 15))) {
            LEVEL.setBlock(p, Blocks.STONE.defaultBlockState(), 3);
        }
        for (int i = 0; i < 20; i++) {
            BlockPos p = EliteSpawner.findSafeSpawnNear(LEVEL, origin).orElseThrow();
            assertEquals(origin.getY() + 2, p.getY(), "one air block under the ceiling is no room");
            assertTrue(Math.abs(p.getX() - origin.getX()) <= 16 && Math.abs(p.getZ() - origin.getZ()) <= 16);
            assertTrue(LEVEL.getBlockState(p.below()).isSolid() && LEVEL.isEmptyBlock(p) && LEVEL.isEmptyBlock(p.above()));
        }
        BlockPos top = new BlockPos(2000, LEVEL.getMaxY(), 2000);
        // Stone one below the top height leaves a standing spot at getMaxY, whose head block would
        // lie above the world, so no spot may be found.
        for (BlockPos p : BlockPos.betweenClosed(top.offset(-16, -1, -16), top.offset(15, -1, 15))) {
            LEVEL.setBlock(p, Blocks.STONE.defaultBlockState(), 3);
        }
        assertEquals(Optional.empty(), EliteSpawner.findSafeSpawnNear(LEVEL, top), "the head would be above the world");
    }

    private static PathfinderMob tagged(String tier, String affix) {
        PathfinderMob mob = Compat.create(EntityTypes.ZOMBIE, LEVEL);
        mob.snapTo(PLAYER.getX() + 8, PLAYER.getY(), PLAYER.getZ());
        // The bare elitemobs.elite tag plus tier, circle and affix tags, added before the mob
        // enters the level so they are present when it arrives.
        for (String tag : List.of("", ".tier." + tier, ".diff.LIMBO", ".affix." + affix)) mob.addTag("elitemobs.elite" + tag);
        LEVEL.addFreshEntity(mob);
        return mob;
    }

    /** How many of the tier's dust the player holds. */
    private static int count(int tier) {
        // Sums stack counts of the tier's dust over every inventory slot, so split stacks count in
        // full.
        int n = 0;
        for (int i = 0; i < PLAYER.getInventory().getContainerSize(); i++) {
            if (PLAYER.getInventory().getItem(i).is(EliteMobs.dust(tier))) n += PLAYER.getInventory().getItem(i).getCount();
        }
        return n;
    }
}
