/*
 * Exercises the Lucifer boss on the host world, from summoning to death. It covers building the
 * soul sand and dragon head altar, its refusal on peaceful, phase messages as health falls, the
 * crater carved after his death with the dust paid, and the nova's push. Host.start runs for every
 * test instance under JUnit's default per-method lifecycle, and clear discards every entity except
 * players after each test. Chat, boss bar and other events are read from Host.lines as strings,
 * built with the same translation the game uses, so exact matches and counts can be compared.
 */
package net.valreren.elitemobs.bosses;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.valreren.elitemobs.Compat;
import net.valreren.elitemobs.DifficultyLevel;
import net.valreren.elitemobs.EliteMobManager;
import net.valreren.elitemobs.EliteMobs;
import net.valreren.elitemobs.EliteTier;
import net.valreren.elitemobs.upgrade.Gear;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import standin.Host;

/** The altar of Lucifer, his encounter and his death; Apotheosis is not loaded here (see ApotheosisTest). */
class LuciferTest {
    private final Host host = Host.start();
    private final ServerPlayer player = host.player;
    private final ServerLevel level = player.serverLevel();

    /** Two soul sand at x, 64..65, 0, then the player places a dragon head on top as the game does (callback, then the block). */
    private void altar(int x, boolean wall) {
        level.setBlock(new BlockPos(x, 64, 0), Blocks.SOUL_SAND.defaultBlockState(), 3);
        level.setBlock(new BlockPos(x, 65, 0), Blocks.SOUL_SAND.defaultBlockState(), 3);
        // The floor head is placed on top of the upper block. The wall head is placed against the
        // west face of an extra soul sand at x + 1, 66, so both kinds end up at x, 66.
        BlockPos clicked = wall ? new BlockPos(x + 1, 66, 0) : new BlockPos(x, 65, 0);
        Direction face = wall ? Direction.WEST : Direction.UP;
        if (wall) level.setBlock(clicked, Blocks.SOUL_SAND.defaultBlockState(), 3);
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.DRAGON_HEAD));
        // The callback fires before the head exists, matching the game's order; the block is then
        // set whatever the callback answered.
        UseBlockCallback.EVENT.invoker().interact(player, level, InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(x + 0.5, 66, 0.5), face, clicked, false));
        level.setBlock(clicked.relative(face), (wall ? Blocks.DRAGON_WALL_HEAD : Blocks.DRAGON_HEAD).defaultBlockState(), 3);
    }

    private List<PathfinderMob> tier(EliteTier tier) {
        // The 1000-block box covers everything the tests spawn; dead or alive, only the tier is
        // matched.
        return level.getEntitiesOfClass(PathfinderMob.class, player.getBoundingBox().inflate(1000),
                m -> EliteMobManager.getTier(m.getUUID()) == tier);
    }

    private Block block(int x, int y, int z) {
        return level.getBlockState(new BlockPos(x, y, z)).getBlock();
    }

    private long count(String line) {
        // Counts exact matches, so a message shown twice is caught.
        return Host.lines().stream().filter(line::equals).count();
    }

    private int luciferDust() {
        int n = 0;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack s = player.getInventory().getItem(i);
            // dust(4) is the dust this class counts as Lucifer's payout.
            if (s.is(EliteMobs.dust(4))) n += s.getCount();
        }
        return n;
    }

    private static String chat(String key, Object... args) {
        // Renders the same translatable the game sends, so it equals the logged chat line.
        return "[chat] " + Component.translatable(key, args).getString();
    }

    @AfterEach
    void clear() {
        // Players are kept; every other entity goes, so each test starts without leftover bosses
        // or summons.
        for (Entity e : level.getAllEntities()) if (!(e instanceof ServerPlayer)) e.discard();
        host.tick(1);
    }

    @Test
    void altarSummonsLuciferWithBarAnnouncementAndNightInPlainArmour() {
        // Day is set first so that the darkness checked later can only come from the summon.
        Minecraft.getInstance().player.connection.sendCommand("time set 1000");
        assertFalse(level.isDarkOutside());
        altar(20, false);
        host.tick(1);

        for (int y = 64; y <= 66; y++) assertTrue(level.getBlockState(new BlockPos(20, y, 0)).isAir(), "altar block at y " + y);
        // y 63 under the altar is air too: the summon's explosion removes the floor.
        assertTrue(level.getBlockState(new BlockPos(20, 63, 0)).isAir(), "the explosion takes the floor");
        PathfinderMob lucifer = tier(EliteTier.INFERNAL).get(0);
        assertEquals(new BlockPos(20, 65, 0), lucifer.blockPosition());
        // The tag records TREACHERY as the encounter's difficulty.
        assertTrue(lucifer.entityTags().contains("elitemobs.elite.diff." + DifficultyLevel.TREACHERY.name()));
        String name = lucifer.getCustomName().getString();
        assertTrue(Host.lines().contains(chat("elitemobs.spawn.lucifer", lucifer.getCustomName())), Host.lines().toString());
        assertTrue(Host.lines().stream().anyMatch(l -> l.startsWith("[bossbar] shown to") && l.contains(name)), Host.lines().toString());
        assertTrue(level.isDarkOutside());
        // Without Apotheosis: plain enchanted pieces, no apotheosis component, no rarity name.
        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            ItemStack piece = lucifer.getItemBySlot(slot);
            // Each piece must exist and must not be the gear kind Gear.apotheosis detects.
            assertFalse(piece.isEmpty() || Gear.apotheosis(piece), slot.name());
            assertNull(piece.get(DataComponents.CUSTOM_NAME), slot.name());
            assertNotNull(piece.get(DataComponents.ENCHANTMENTS), slot.name());
        }
    }

    @Test
    void peacefulRefusesTheWallHeadAltar() {
        Minecraft.getInstance().player.connection.sendCommand("difficulty peaceful");
        altar(-20, true);
        host.tick(1);
        Minecraft.getInstance().player.connection.sendCommand("difficulty normal");

        assertEquals(1, count(chat("elitemobs.altar.peaceful")), Host.lines().toString());
        assertEquals(Blocks.DRAGON_WALL_HEAD, block(-20, 66, 0));
        assertEquals(Blocks.SOUL_SAND, block(-20, 65, 0));
        assertEquals(Blocks.SOUL_SAND, block(-20, 64, 0));
        assertEquals(Blocks.GRASS_BLOCK, block(-20, 63, 0));
        assertTrue(tier(EliteTier.INFERNAL).isEmpty());
    }

    @Test
    void oneLargeHitGivesEachPhaseOnceInOrder() {
        EliteMobManager.spawnEliteAt(level, new BlockPos(60, 64, 0), EliteTier.INFERNAL, DifficultyLevel.TREACHERY, player);
        PathfinderMob lucifer = tier(EliteTier.INFERNAL).get(0);
        // One hit of 80% of max health takes the ratio to 0.2, past the 75, 50 and 25 thresholds
        // at once.
        lucifer.hurtServer(level, level.damageSources().genericKill(), lucifer.getMaxHealth() * 0.8f);
        float ratio = lucifer.getHealth() / lucifer.getMaxHealth();
        assertTrue(ratio > 0 && ratio <= 0.25f, "below every threshold: " + ratio);
        host.tick(1);
        // Healed above every threshold and hit again: no phase comes back.
        lucifer.setHealth(lucifer.getMaxHealth());
        host.tick(1);
        lucifer.hurtServer(level, level.damageSources().genericKill(), lucifer.getMaxHealth() * 0.8f);
        host.tick(1);

        List<String> phases = List.of(chat("elitemobs.lucifer.phase75"), chat("elitemobs.lucifer.phase50"), chat("elitemobs.lucifer.phase25"));
        for (String p : phases) assertEquals(1, count(p), p + " in " + Host.lines());
        assertTrue(Host.lines().indexOf(phases.get(0)) < Host.lines().indexOf(phases.get(1))
                && Host.lines().indexOf(phases.get(1)) < Host.lines().indexOf(phases.get(2)), Host.lines().toString());
        // Seven berserkers in all from the single pass through the phases; any repeated phase
        // would add more.
        assertEquals(1 + 1 + 5, tier(EliteTier.BERSERKER).size());
    }

    @Test
    void deathCarvesTheCraterWithinItsBoundsAndPaysEightDust() {
        int cx = 100, cy = 64, minY = level.getMinY();
        // The column 70 east is unloaded and the one 70 west is loaded; the carve must leave
        // unloaded columns untouched.
        assertFalse(level.hasChunkAt(cx + 70, 0), "a far column is unloaded");
        assertTrue(level.hasChunkAt(cx - 70, 0));
        // Bedrock at y 30 and stone at the very bottom test which blocks the carve keeps; the
        // stone at cy + 64 and cy + 65 test its top limit.
        level.setBlock(new BlockPos(cx, 30, 0), Blocks.BEDROCK.defaultBlockState(), 3);
        level.setBlock(new BlockPos(cx, minY, 0), Blocks.STONE.defaultBlockState(), 3);
        level.setBlock(new BlockPos(cx, cy + 64, 0), Blocks.STONE.defaultBlockState(), 3);
        level.setBlock(new BlockPos(cx, cy + 65, 0), Blocks.STONE.defaultBlockState(), 3);
        EliteMobManager.spawnEliteAt(level, new BlockPos(cx, cy, 0), EliteTier.INFERNAL, DifficultyLevel.TREACHERY, player);
        int dust = luciferDust();
        PathfinderMob lucifer = tier(EliteTier.INFERNAL).get(0);
        lucifer.kill(level);
        host.tick(1);
        // After one tick y 63 is still grass: the crater is carved over many ticks, not in the
        // death tick.
        assertEquals(Blocks.GRASS_BLOCK, block(cx, 63, 0), "carved a slice a tick, not all in the death tick");
        // 161 ticks is two per block of the 80 radius plus one, enough for the carve to finish.
        host.tick(2 * 80 + 1);

        assertEquals(Blocks.BEDROCK, block(cx, 30, 0));
        // Air just below the bedrock shows the carve passes it without removing it.
        assertEquals(Blocks.AIR, block(cx, 29, 0));
        assertEquals(Blocks.STONE, block(cx, minY, 0), "the bottom layer stays");
        assertEquals(Blocks.AIR, block(cx, minY + 1, 0));
        assertEquals(Blocks.AIR, block(cx, cy + 64, 0));
        assertEquals(Blocks.STONE, block(cx, cy + 65, 0), "64 above at most");
        assertEquals(Blocks.GRASS_BLOCK, block(cx + 70, 63, 0), "unloaded column");
        assertEquals(Blocks.AIR, block(cx - 70, 63, 0));
        assertEquals(Blocks.AIR, block(cx - 80, 63, 0));
        // cx − 80 is carved and cx − 81 is not, so the radius is 80.
        assertEquals(Blocks.GRASS_BLOCK, block(cx - 81, 63, 0), "outside the radius");
        assertEquals(dust + 8, luciferDust());
    }

    @Test
    void novaPushesAPlayerAtTheCentreStraightUp() {
        // A plain vindicator serves as the boss body, since LuciferEncounter.tick takes any
        // PathfinderMob with a state made by newState.
        PathfinderMob lucifer = (PathfinderMob) Compat.create(EntityType.byString("vindicator").orElseThrow(), level);
        lucifer.snapTo(-40.5, 200, 0.5);
        Vec3 home = player.position();
        // The player stands exactly at the centre, so the push has no horizontal direction; its
        // components must still be finite, with zero x and z and positive y.
        player.setPos(lucifer.getX(), lucifer.getY(), lucifer.getZ());
        player.setDeltaMovement(Vec3.ZERO);
        LuciferEncounter.LuciferState state = LuciferEncounter.newState();
        String release = chat("elitemobs.lucifer.nova_release");
        // Drives the encounter directly, up to 100 ticks, stopping once the release message
        // appears.
        for (int i = 0; i < 100 && count(release) == 0; i++) LuciferEncounter.tick(level, lucifer, state, player);
        Vec3 push = player.getDeltaMovement();
        // The player's position, motion, fire and health are put back before asserting, so a
        // failure does not leave the shared player displaced.
        player.setPos(home.x, home.y, home.z);
        player.setDeltaMovement(Vec3.ZERO);
        player.clearFire();
        player.setHealth(player.getMaxHealth());

        assertEquals(1, count(release), Host.lines().toString());
        assertTrue(Double.isFinite(push.x) && Double.isFinite(push.y) && Double.isFinite(push.z), push.toString());
        assertEquals(0.0, push.x);
        assertEquals(0.0, push.z);
        assertTrue(push.y > 0, push.toString());
    }
}
