package net.valreren.elitemobs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.valreren.elitemobs.affixes.Affix;
import net.valreren.elitemobs.affixes.AffixRegistry;
import net.valreren.elitemobs.affixes.AffixState;
import net.valreren.elitemobs.bosses.LuciferEncounter;
import net.valreren.elitemobs.loot.EliteLootTable;
import net.valreren.elitemobs.spawn.EliteSpawner;
import net.valreren.elitemobs.stats.StatModifierSet;

/**
 * Orchestrates the elite lifecycle: spawn -> track -> affix ticks -> death -> reward.
 *
 * <p>Tier, difficulty and affix are stored as mob tags so tracking can be rebuilt for loaded mobs.
 * Rewards for a credited player who is not alive at kill time are queued and paid by a periodic sweep.</p>
 */
public final class EliteMobManager {

    private static final Random RANDOM = new Random();
    private static final String TAG = "elitemobs.elite";

    private record BossBarTracker(PathfinderMob mob, ServerBossEvent boss,
                                  LuciferEncounter.LuciferState st) {}

    private static final Map<UUID, BossBarTracker> ACTIVE_BOSS_BARS = new HashMap<>();
    private static final Map<UUID, EncounterContext> ENCOUNTERS = new HashMap<>();
    private static final Map<UUID, AffixState> AFFIX_STATES = new HashMap<>();
    /** Rewards deferred for credited players who were not alive at kill time; paid by {@link #payPending}. */
    private static final Map<UUID, List<Reward>> PENDING = new HashMap<>();

    private record Reward(PathfinderMob mob, EliteTier tier, DifficultyLevel diff) {}

    private static final class EncounterContext {
        final PathfinderMob mob;
        final ServerPlayer player;   // null for mobs restored from tags
        final EliteTier tier;
        final DifficultyLevel diffLevel;

        EncounterContext(PathfinderMob mob, ServerPlayer player, EliteTier tier, DifficultyLevel diffLevel) {
            this.mob = mob;
            this.player = player;
            this.tier = tier;
            this.diffLevel = diffLevel;
        }
    }

    private EliteMobManager() {}

    // ---------------------------------------------------------------------
    // Spawning
    // ---------------------------------------------------------------------

    public static boolean spawnEliteNear(ServerPlayer player) {
        PlayerProgressionData data = PlayerProgressionData.get(player);
        DifficultyLevel diff = data.getActiveLevel();
        // No elites spawn in Limbo.
        if (diff == DifficultyLevel.LIMBO) return false;
        return spawnEliteNear(player, diff.rollTier(RANDOM), diff);
    }

    public static boolean spawnEliteNear(ServerPlayer player, EliteTier tier) {
        // Infernal elites are never spawned through this path.
        if (tier == EliteTier.INFERNAL) return false;
        PlayerProgressionData data = PlayerProgressionData.get(player);
        DifficultyLevel diff = data.getActiveLevel();
        return spawnEliteNear(player, tier, diff);
    }

    private static boolean spawnEliteNear(ServerPlayer player, EliteTier tier, DifficultyLevel diff) {
        if (!(player.level() instanceof ServerLevel level)) return false;
        for (int i = 0; i < 4; i++) {
            Optional<BlockPos> pos = EliteSpawner.findSafeSpawnNear(level, player.blockPosition());
            // Candidates closer than 6 blocks are rejected; 6 * 6 = 36 is compared against the
            // squared distance. At most four attempts are made, after which this returns false.
            if (pos.isPresent() && pos.get().distSqr(player.blockPosition()) >= 6 * 6) {
                if (spawnEliteAt(level, pos.get(), tier, diff, player)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Spawns and fully registers a scaled elite at {@code pos}.
     */
    public static boolean spawnEliteAt(ServerLevel level, BlockPos pos, EliteTier tier, DifficultyLevel diff, ServerPlayer creditPlayer) {
        return spawnAndRegister(level, pos, tier, diff, creditPlayer).isPresent();
    }

    /** Spawn through the shared pipeline and return the live, REGISTERED entity (for post-tweaks). */
    private static Optional<PathfinderMob> spawnAndRegister(ServerLevel level, BlockPos pos, EliteTier tier, DifficultyLevel diff, ServerPlayer credit) {
        Optional<EliteSpawner.SpawnResult> spawned = EliteSpawner.spawnAt(level, pos, tier, diff);
        // Tags, tracking and announcement happen only when the spawner actually produced a mob.
        spawned.ifPresent(r -> register(level, pos, r, tier, diff, credit));
        return spawned.map(EliteSpawner.SpawnResult::mob);
    }

    private static void register(ServerLevel level, BlockPos pos, EliteSpawner.SpawnResult result, EliteTier tier, DifficultyLevel diff, ServerPlayer player) {
        PathfinderMob mob = result.mob();
        EliteSpawner.playSpawnSound(level, pos, tier);
        mob.addTag(TAG);
        mob.addTag(TAG + ".tier." + tier.name());
        mob.addTag(TAG + ".diff." + diff.name());
        if (result.affix() != null) {
            // The affix id becomes part of the tag, and restoreLoaded looks it up through
            // AffixRegistry.byId.
            mob.addTag(TAG + ".affix." + result.affix().id());
        }
        track(mob, result.displayName(), tier, diff, result.affix(), player);
        if (player != null) {
            announceSpawn(player, result.displayName(), tier, diff);
        }
    }

    private static BossBarTracker track(PathfinderMob mob, Component name, EliteTier tier, DifficultyLevel diff, Affix affix, ServerPlayer creditPlayer) {
        BossBarTracker bt = null;
        if (tier.hasBossBar()) {
            ServerBossEvent boss = Compat.bossBar(name, tier.getBossBarColor(),
                tier == EliteTier.INFERNAL ? BossEvent.BossBarOverlay.PROGRESS : BossEvent.BossBarOverlay.NOTCHED_10);
            // Clamp to the 0..1 range the boss bar accepts, in case health exceeds max or is
            // negative.
            boss.setProgress(Math.max(0.0f, Math.min(1.0f, mob.getHealth() / mob.getMaxHealth())));
            bt = new BossBarTracker(mob, boss,
                tier == EliteTier.INFERNAL ? LuciferEncounter.newState() : null);
            // Only boss-bar tiers get a tracker; ENCOUNTERS still holds every elite, so
            // isTrackedElite checks both maps.
            ACTIVE_BOSS_BARS.put(mob.getUUID(), bt);
        }
        ENCOUNTERS.put(mob.getUUID(), new EncounterContext(mob, creditPlayer, tier, diff));
        if (affix != null) {
            AFFIX_STATES.put(mob.getUUID(), new AffixState(mob, affix));
        }
        return bt;
    }

    /** Re-track mobs that are loaded but not in memory (e.g. after a restart). */
    private static void restoreLoaded(ServerLevel level) {
        for (Entity entity : level.getAllEntities()) {
            if (!(entity instanceof PathfinderMob pm) || !pm.isAlive() || !pm.entityTags().contains(TAG)) continue;
            UUID id = pm.getUUID();
            // Already tracked by THIS mob object -> skip; otherwise rebuild from the tags below.
            EncounterContext known = ENCOUNTERS.get(id);
            // Identity comparison: the same UUID held by a different object means the mob was
            // reloaded, so the old context points at a stale entity and must be rebuilt.
            if (known != null && known.mob == pm) continue;

            // Drop any stale tracking for this UUID.
            ENCOUNTERS.remove(id);
            AFFIX_STATES.remove(id);
            BossBarTracker oldBar = ACTIVE_BOSS_BARS.remove(id);
            if (oldBar != null) {
                // Clear the stale bar's viewers.
                oldBar.boss.removeAllPlayers();
            }

            EliteTier tier = null;
            DifficultyLevel diff = null;
            Affix affix = null;
            for (String t : pm.entityTags()) {
                try {
                    if (t.startsWith(TAG + ".tier.")) {
                        tier = EliteTier.valueOf(t.substring((TAG + ".tier.").length()));
                    } else if (t.startsWith(TAG + ".diff.")) {
                        diff = DifficultyLevel.valueOf(t.substring((TAG + ".diff.").length()));
                    } else if (t.startsWith(TAG + ".affix.")) {
                        affix = AffixRegistry.byId(t.substring((TAG + ".affix.").length())).orElse(null);
                    }
                } catch (IllegalArgumentException ignored) {}
            }
            // Tags with an unknown enum name make valueOf throw IllegalArgumentException, which is
            // swallowed, leaving that field null. Both tier and difficulty are required; a missing
            // or unknown affix just restores without one.
            if (tier == null || diff == null) continue;  // not one of ours

            Component name = pm.getCustomName() != null ? pm.getCustomName() : pm.getDisplayName();
            // Restored elites have no credit player, which affects both reward credit and the
            // Lucifer target fallback.
            BossBarTracker bt = track(pm, name, tier, diff, affix, null);  // no player on reload
            if (bt != null && bt.st() != null) {
                // Mark phase thresholds already crossed from current health, so a reloaded boss
                // starts at the right phase. For example, 40/100 gives 0.4, which sets phase75 and
                // phase50 but not phase25.
                float r = pm.getHealth() / pm.getMaxHealth();
                bt.st().phase75 = r <= 0.75f;
                bt.st().phase50 = r <= 0.50f;
                bt.st().phase25 = r <= 0.25f;
            }
        }
    }

    /** Pay deferred rewards to players in this level once they are alive again. */
    private static void payPending(ServerLevel level) {
        if (PENDING.isEmpty()) return;
        for (ServerPlayer online : level.players()) {
            // Only alive players have their queue removed; a dead player's rewards stay queued for
            // a later sweep.
            List<Reward> rewards = online.isAlive() ? PENDING.remove(online.getUUID()) : null;
            if (rewards == null) continue;
            // The Reward keeps the dead mob object, so loot is computed from that entity after it
            // has left the world.
            for (Reward r : rewards) EliteLootTable.grantLoot(online, r.mob(), r.tier(), r.diff());
        }
    }

    private static void announceSpawn(ServerPlayer player, Component name, EliteTier tier, DifficultyLevel diff) {
        Component msg = tier == EliteTier.INFERNAL
            ? Component.translatable("elitemobs.spawn.lucifer", name)
            : Component.translatable("elitemobs.spawn.elite", name, diff.getDisplayComponent());
        player.sendSystemMessage(msg);
    }

    /**
     * Spawns a Berserker elite with boosted health and damage and permanent Strength and Resistance.
     */
    public static void spawnBuffedBerserker(ServerLevel level, BlockPos near, DifficultyLevel diff, ServerPlayer owner) {
        // The spawn position is one block above the given one, and the buffs apply only if
        // spawning succeeded.
        spawnAndRegister(level, near.above(), EliteTier.BERSERKER, diff, owner).ifPresent(mob -> {
            AttributeInstance hp = mob.getAttribute(Attributes.MAX_HEALTH);
            if (hp != null) {
                hp.setBaseValue(new StatModifierSet(hp.getBaseValue()).addMultiplier(2.5).compute());
                // Raising max health does not refill current health, so set it explicitly to start
                // at full.
                mob.setHealth(mob.getMaxHealth());
            }
            AttributeInstance dmg = mob.getAttribute(Attributes.ATTACK_DAMAGE);
            if (dmg != null) {
                dmg.setBaseValue(new StatModifierSet(dmg.getBaseValue()).addMultiplier(2.0).compute());
            }
            // Integer.MAX_VALUE duration keeps the effect on indefinitely. Amplifiers are
            // zero-based, so 3 is Strength IV and 2 is Resistance III.
            mob.addEffect(new MobEffectInstance(MobEffects.STRENGTH, Integer.MAX_VALUE, 3));
            mob.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, Integer.MAX_VALUE, 2));
        });
    }

    // ---------------------------------------------------------------------
    // Tick loop
    // ---------------------------------------------------------------------

    public static void tickEncounters(ServerLevel level) {
        // Runs once every 20 game ticks, which is one second at normal tick rate.
        if (level.getGameTime() % 20L == 0L) {
            restoreLoaded(level);  // re-track loaded elites
            payPending(level);     // pay deferred rewards once a second
        }
        LuciferEncounter.tickCraters(level);
        // Iterate over a copy, because forget() and the death branch remove entries from
        // ENCOUNTERS during the loop and would otherwise break iteration of the live map.
        for (EncounterContext ctx : new ArrayList<>(ENCOUNTERS.values())) {
            PathfinderMob mob = ctx.mob;
            UUID id = mob.getUUID();
            // Forget mobs that belong to a different server.
            if (mob.level().getServer() != level.getServer()) {
                forget(id);
                continue;
            }
            // The rest is handled per level so dimension hops keep tracking.
            if (mob.level() != level) continue;

            BossBarTracker bt = ACTIVE_BOSS_BARS.get(id);
            // Any non-alive mob is untracked here; only isDeadOrDying below separates a death that
            // triggers rewards from a plain removal such as unloading.
            if (!mob.isAlive()) {
                // isDeadOrDying separates a real death from a plain removal.
                ENCOUNTERS.remove(id);
                AFFIX_STATES.remove(id);
                if (bt != null) { bt.boss().removeAllPlayers(); ACTIVE_BOSS_BARS.remove(id); }
                if (mob.isDeadOrDying()) {
                    // The recorded player gets credit while alive; otherwise the player who killed it.
                    ServerPlayer killer = mob.getLastHurtByMob() instanceof ServerPlayer p ? p : null;
                    // Credit goes to the recorded player only while alive; if it is null (restored
                    // from tags) or dead, it falls back to the killing player, which may also be
                    // null.
                    ServerPlayer credit = (ctx.player != null && ctx.player.isAlive()) ? ctx.player : killer;
                    // Lucifer's death handling runs regardless of who gets credit.
                    if (bt != null && bt.st() != null) {
                        // Runs before and independently of the reward check.
                        LuciferEncounter.onDeath(level, mob.blockPosition());
                    }
                    // Reward only when a player killed it or it is a boss-bar elite.
                    if (credit != null && (killer != null || bt != null)) {
                        // Credit can still be a dead player here only through the ctx.player path
                        // being skipped; a killer who died in the same tick ends up in PENDING.
                        if (credit.isAlive()) {
                            EliteLootTable.grantLoot(credit, mob, ctx.tier, ctx.diffLevel);
                        } else {
                            // Credited player not alive -> pay once they are alive again
                            PENDING.computeIfAbsent(credit.getUUID(), k -> new ArrayList<>())
                                .add(new Reward(mob, ctx.tier, ctx.diffLevel));
                        }
                    }
                }
                continue;
            }
            // alive — not on bossbar tiers: skip
            if (bt == null) continue;
            float r = mob.getHealth() / mob.getMaxHealth();
            bt.boss().setProgress(Math.max(0.0f, Math.min(1.0f, r)));
            // Show the bar to players within 64 blocks of the mob.
            double rangeSq = 64.0 * 64.0;
            for (ServerPlayer p : level.players()) {
                // The contains check avoids adding a player who already sees the bar.
                if (p.distanceToSqr(mob) <= rangeSq && !bt.boss().getPlayers().contains(p)) {
                    bt.boss().addPlayer(p);
                }
            }
            // Copy the viewer set, because removePlayer modifies it during the loop.
            for (ServerPlayer p : new ArrayList<>(bt.boss().getPlayers())) {
                // Hide it from removed players, other levels and players out of range.
                if (p.isRemoved() || p.level() != level || p.distanceToSqr(mob) > rangeSq) {
                    bt.boss().removePlayer(p);
                }
            }
            if (bt.st() != null) {
                // Fall back to the nearest player when the recorded player is gone or elsewhere.
                ServerPlayer target = ctx.player;
                // The fallback searches 64 blocks, the same as the bar range; the target may still
                // be null.
                if (target == null || !target.isAlive() || target.level() != level) {
                    target = level.getNearestPlayer(mob, 64.0) instanceof ServerPlayer np ? np : null;
                }
                LuciferEncounter.tick(level, mob, bt.st(), target);
            }
        }
    }

    /** Drop the per-mob tracking records for one mob, removing its boss bar. */
    private static void forget(UUID id) {
        ENCOUNTERS.remove(id);
        AFFIX_STATES.remove(id);
        BossBarTracker bt = ACTIVE_BOSS_BARS.remove(id);
        if (bt != null) {
            bt.boss().removeAllPlayers();
        }
    }

    /** Ticks the affixes of mobs in this level and drops the state of dead mobs. */
    public static void tickAffixes(ServerLevel level) {
        // Iterate over a copy because dead mobs are removed during the loop. Dead mobs in any
        // level are cleaned up, but only this level's mobs are ticked.
        for (AffixState st : new ArrayList<>(AFFIX_STATES.values())) {
            if (!st.mob.isAlive()) {
                AFFIX_STATES.remove(st.mob.getUUID());
                continue;
            }
            if (st.mob.level() == level) {
                st.affix.onTick(level, st.mob, st);
            }
        }
    }

    // ---------------------------------------------------------------------
    // Queries
    // ---------------------------------------------------------------------

    public static boolean isTrackedElite(UUID uuid) {
        // An elite counts as tracked if either map holds it.
        return ENCOUNTERS.containsKey(uuid) || ACTIVE_BOSS_BARS.containsKey(uuid);
    }

    public static EliteTier getTier(UUID mobUuid) {
        EncounterContext ctx = ENCOUNTERS.get(mobUuid);
        // Returns null for untracked mobs.
        return ctx != null ? ctx.tier : null;
    }

    /** Live affix state of a tracked elite, if any. */
    public static Optional<AffixState> affixStateFor(UUID mobUuid) {
        return Optional.ofNullable(AFFIX_STATES.get(mobUuid));
    }

    public static Optional<Affix> getAffix(UUID mobUuid) {
        return affixStateFor(mobUuid).map(state -> state.affix);
    }
}
