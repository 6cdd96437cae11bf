package net.valreren.elitemobs;

import com.mojang.brigadier.CommandDispatcher;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Elite Mobs - Dante's Mod: Elite Mobs
 *
 * Top-level coordinator. Holds the shared constants and dust registry and
 * the forwarding methods for level ticks, block placement and damage
 * ({@link #onLevelTick}, {@link #onBlockPlaced}, {@link #onDamage}).
 */
public final class EliteMobs {
    private EliteMobs() {}

    public static final String MODID = "elitemobs";
    public static final Logger LOGGER = LoggerFactory.getLogger("EliteMobs");

    /** Dust names (rough -> lucifer), indexed like {@link #DUSTS}. */
    public static final String[] DUST_NAMES = {
            "rough_dust", "elite_dust", "champion_dust", "berserker_dust", "lucifer_dust"
    };
    public static final List<Supplier<Item>> DUSTS = new ArrayList<>();

    public static Item dust(int index) { return DUSTS.get(index).get(); }

    /** Mod-presence check; reports no mod as loaded until replaced. */
    public static Predicate<String> modLoaded = id -> false;

    public static void init() {
        LOGGER.info("Elite Mobs - Dante's Mod loaded");
    }

    public static void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        EliteCommand.register(dispatcher);
    }

    // Altar checks queued until the next tick of their level.
    private static final List<Object[]> PENDING_ALTARS = new ArrayList<>(); // {ServerLevel, BlockPos (dragon head), ServerPlayer}

    /** Per-tick server-level work. */
    public static void onLevelTick(ServerLevel level) {
        if (!PENDING_ALTARS.isEmpty()) {
            Iterator<Object[]> it = PENDING_ALTARS.iterator();
            while (it.hasNext()) {
                Object[] p = it.next();
                // Entries for other levels stay queued until that level ticks; identity comparison
                // matches the exact level instance.
                if (p[0] == level) {
                    // Removed before handling so a recursive queueAltarCheck from onBlockPlaced
                    // cannot be seen by this same pass.
                    it.remove();
                    BlockPos headPos = (BlockPos) p[1];
                    // The block state is read now, a tick after queuing, so the check sees the
                    // world as it stands after the placement has settled; the player may have
                    // logged out meanwhile.
                    onBlockPlaced(level, headPos, level.getBlockState(headPos), (Entity) p[2]);
                }
            }
        }
        EliteMobManager.tickEncounters(level);

        // Record player armor every 40 ticks
        for (ServerPlayer sp : level.players()) {
            // Staggered by each player's own tickCount, so players are checked on different ticks;
            // 40 ticks is two seconds at 20 ticks per second.
            if (sp.tickCount % 40 == 0) {
                PlayerProgressionData.get(sp).checkAndRecordArmor(sp);
            }
        }

        // Affix ticking (every 5 ticks) + night Elite spawning
        if (level.getGameTime() % 5L == 0L) {
            EliteMobManager.tickAffixes(level);
            NightEliteSpawner.tick(level);
        }
    }

    public static void queueAltarCheck(ServerLevel level, BlockPos pos, ServerPlayer player) {
        // An immutable copy is stored because a mutable position passed in could change before the
        // next tick.
        PENDING_ALTARS.add(new Object[]{level, pos.immutable(), player});
    }

    /**
     * Altar of Lucifer: two Soul Sand blocks stacked with a Dragon Head on top.
     * Outside Peaceful it explodes and summons an Infernal elite on Treachery.
     */
    public static void onBlockPlaced(ServerLevel level, BlockPos headPos, BlockState placed, Entity placer) {
        if (!(placer instanceof ServerPlayer player)) return;
        // Both the floor and wall variants of the dragon head count, so a head placed against a
        // wall also triggers the altar.
        if (!(placed.is(Blocks.DRAGON_HEAD) || placed.is(Blocks.DRAGON_WALL_HEAD))) return;

        BlockPos under1 = headPos.below();
        BlockPos under2 = headPos.below(2);
        if (!level.getBlockState(under1).is(Blocks.SOUL_SAND) || !level.getBlockState(under2).is(Blocks.SOUL_SAND)) return;

        if (level.getDifficulty() == Difficulty.PEACEFUL) {
            player.sendSystemMessage(Component.translatableWithFallback(
                    "elitemobs.altar.peaceful",
                    "Lucifer does not answer in Peaceful difficulty.")
                    .withStyle(ChatFormatting.DARK_RED));
            return;
        }

        // Blocks are removed before the explosion so the altar cannot be left standing and
        // triggered a second time.
        level.removeBlock(headPos, false);
        level.removeBlock(under1, false);
        level.removeBlock(under2, false);

        // Centred on the head block's horizontal middle; power 8 with fire and TNT-style block
        // breaking.
        level.explode(null, headPos.getX() + 0.5, headPos.getY(), headPos.getZ() + 0.5,
                8.0F, true, Level.ExplosionInteraction.TNT);

        // Lucifer forms where the upper soul sand stood, on Treachery
        EliteMobManager.spawnEliteAt(level, under2.above(), EliteTier.INFERNAL,
                DifficultyLevel.TREACHERY, player);
    }

    /** Damage interplay: affix triggers and the Infernal burn on players. */
    public static void onDamage(LivingEntity victim, DamageSource source, float amount) {
        if (!(victim.level() instanceof ServerLevel level)) return;
        // Only damage with a living source entity counts, so environmental damage skips all
        // reactions.
        if (!(source.getEntity() instanceof LivingEntity attacker)) return;

        // Affix reactions
        if (attacker instanceof PathfinderMob attackerMob) {
            // Affix state is looked up by UUID; mobs without an entry are left alone.
            EliteMobManager.affixStateFor(attacker.getUUID()).ifPresent(s -> s.affix.onDealDamage(level, attackerMob, victim, s));
        }
        if (victim instanceof PathfinderMob victimMob) {
            EliteMobManager.affixStateFor(victim.getUUID()).ifPresent(s -> s.affix.onTakeDamage(level, victimMob, attacker, amount, s));
        }

        // Infernal-tier attackers ignite and afflict the players they hit
        if (victim instanceof ServerPlayer) {
            if (EliteMobManager.getTier(attacker.getUUID()) == EliteTier.INFERNAL) {
                Compat.ignite(victim, 9.0f);
                // Amplifier 1 is level II; 100 ticks lasts five seconds.
                victim.addEffect(new MobEffectInstance(MobEffects.WITHER, 100, 1));
                victim.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 100, 1));
            }
        }
    }
}
