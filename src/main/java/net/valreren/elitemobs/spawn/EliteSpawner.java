/*
 * Spawns elite mobs on the server. spawnAt picks a mob id, either from fixed alternatives for the
 * infernal tier or from a per-dimension candidate list that available builds once and caches, then
 * creates the entity, gives it player-hunting goals, scales health and damage, adds lasting
 * effects and tier-dependent gear, picks an affix and names the mob before adding it to the level.
 * Only after the add does it set the target and run the affix's spawn hook. findSafeSpawnNear
 * searches for a standable position on its own, and forcedAffix and the cache are static state
 * shared by every spawn.
 */
package net.valreren.elitemobs.spawn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.valreren.elitemobs.ApotheosisCompat;
import net.valreren.elitemobs.Compat;
import net.valreren.elitemobs.DifficultyLevel;
import net.valreren.elitemobs.EliteNameGenerator;
import net.valreren.elitemobs.EliteTier;
import net.valreren.elitemobs.affixes.Affix;
import net.valreren.elitemobs.affixes.AffixRegistry;
import net.valreren.elitemobs.stats.StatModifierSet;

/**
 * Elite mob spawning: safe-position search, filtered vanilla mob choice, stats,
 * potion effects, scaled equipment, name, and the applied affix.
 */
public final class EliteSpawner {
    private EliteSpawner() {
    }

    private static final Random RANDOM = new Random();

    /**
     * Ids may hold '|'-separated alternatives; create and stack use the first one this version
     * registers.
     */
    public static final String[] OVERWORLD = {
            "zombie", "skeleton", "spider", "creeper", "husk", "drowned", "stray",
            "pillager", "vindicator", "iron_golem", "ravager", "enderman", "evoker",
            "witch", "zombie_villager", "cave_spider"
    };
    /**
     * The first entry tries zombified_piglin and falls back to zombie_pigman.
     */
    public static final String[] NETHER = {
            "zombified_piglin|zombie_pigman", "piglin", "piglin_brute", "hoglin", "zoglin",
            "wither_skeleton", "blaze", "ghast", "strider"
    };
    public static final String[] END = {"enderman", "shulker"};

    /** Mob id used for the infernal tier; alternatives separated by '|'. */
    public static final String LUCIFER = "vindicator|wither_skeleton|zombie_pigman";

    /** Dimension -> filtered list of mob ids actually instantiable on this version. */
    private static final Map<String, List<String>> AVAILABLE = new HashMap<>();

    /** When set, spawns use this affix instead of rolling one. */
    public static Affix forcedAffix;

    /**
     * Chains multipliers onto a StatModifierSet seeded with a base value and returns its computed
     * result.
     */
    private static final class StatModifierSetBuilder {
        private final StatModifierSet set;

        StatModifierSetBuilder(double base) {
            this.set = new StatModifierSet(base);
        }

        StatModifierSetBuilder mul(double v) {
            set.addMultiplier(v);
            return this;
        }

        double get() {
            return set.compute();
        }
    }

    /** find a spawn position near origin; empty if no safe pocket in 16 tries */
    public static Optional<BlockPos> findSafeSpawnNear(ServerLevel level, BlockPos origin) {
        int ox = origin.getX();
        int oy = origin.getY();
        int oz = origin.getZ();
        // Each try picks x and z within -16 to +15 of the origin and starts the height search at
        // the origin's y.
        for (int i = 0; i < 16; i++) {
            int x = ox + RANDOM.nextInt(32) - 16;
            int z = oz + RANDOM.nextInt(32) - 16;
            int y = findSafeY(level, x, oy, z);
            // Integer.MIN_VALUE is findSafeY's marker for no pocket found in that column.
            if (y != Integer.MIN_VALUE) {
                return Optional.of(new BlockPos(x, y, z));
            }
        }
        return Optional.empty();
    }

    /** nearest air/air/solid stack to startY within +/-16, or MIN_VALUE */
    private static int findSafeY(ServerLevel level, int x, int startY, int z) {
        int minY = Compat.minY(level);
        int maxY = Compat.maxY(level);
        // Scans outward from startY, below before above at each distance: 64, then 63 and 65, then
        // 62 and 66, up to 16 blocks away.
        for (int offset = 0; offset <= 16; offset++) {
            for (int dir : offset == 0 ? new int[]{0} : new int[]{-offset, offset}) {
                int y = startY + dir;
                // Keeps y - 1 and y + 1 inside the world height, so the three-block check never
                // reads outside it.
                if (y < minY + 1 || y >= maxY - 1) {
                    continue;
                }
                // A solid floor with two air blocks above it gives a two-block-high gap to stand
                // in.
                if (level.getBlockState(new BlockPos(x, y - 1, z)).isSolid()
                        && level.getBlockState(new BlockPos(x, y, z)).isAir()
                        && level.getBlockState(new BlockPos(x, y + 1, z)).isAir()) {
                    return y;
                }
            }
        }
        return Integer.MIN_VALUE;
    }

    /** filtered elite candidates for a dimension (clean + distinct types, cached) */
    public static List<String> available(ServerLevel level, String dim) {
        // Results are cached per dimension key in AVAILABLE, which nothing here clears, so the
        // probing below runs once per key.
        List<String> list = AVAILABLE.get(dim);
        if (list == null) {
            // Unknown keys, including "other", use the overworld list while still getting their
            // own cache entry.
            String[] all = "the_nether".equals(dim) ? NETHER
                    : "the_end".equals(dim) ? END : OVERWORLD;
            list = new ArrayList<>();
            Set<String> seen = new HashSet<>();
            for (String id : all) {
                // Probe entities are only created, never added to the level; they serve to test
                // the class and read the type name.
                Entity probe = create(level, id);
                if (!(probe instanceof PathfinderMob)) {
                    continue;
                }
                String type = typeName(probe);
                // Duplicates are judged by the type's display name, so two ids resolving to the
                // same entity type keep only the first.
                if (seen.add(type)) {
                    list.add(id);
                }
            }
            AVAILABLE.put(dim, list);
        }
        return list;
    }

    /**
     * What spawnAt returns: the added mob, the name it was given, and its affix, which is null
     * when none applies.
     */
    public record SpawnResult(PathfinderMob mob, Component displayName, Affix affix) {}

    /** spawn a fully upgraded elite mob at the position; empty if nothing fits */
    public static Optional<SpawnResult> spawnAt(ServerLevel level, BlockPos pos, EliteTier tier, DifficultyLevel diff) {
        String id;
        // The infernal tier skips the candidate list and forces night when spawned in the
        // overworld.
        if (tier == EliteTier.INFERNAL) {
            id = LUCIFER;
            if ("overworld".equals(dim(level))) {
                Compat.setNight(level);
            }
        } else {
            List<String> candidates = available(level, dim(level));
            if (candidates.isEmpty()) {
                return Optional.empty();
            }
            id = candidates.get(RANDOM.nextInt(candidates.size()));
        }
        // A null result or a mob that is not a PathfinderMob aborts the spawn; for the infernal
        // tier night has already been set by then.
        if (!(create(level, id) instanceof PathfinderMob mob)) {
            return Optional.empty();
        }
        hunt(mob);
        // Looked up around the spawn position, where the mob will stand, before the mob is added.
        Player nearest = level.getNearestPlayer(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 64.0, false);

        applyStats(mob, tier, diff);
        applyStatusEffects(mob, tier, diff);
        if (tier.hasGear()) {
            equipScaledGear(level, mob, tier, diff);
        }

        // A forced affix wins for every tier, infernal included; otherwise infernal mobs get none
        // and other tiers roll one, with an empty roll giving null.
        Affix affix = forcedAffix != null ? forcedAffix
                : (tier == EliteTier.INFERNAL ? null : AffixRegistry.roll(RANDOM, tier, diff).orElse(null));
        Component displayName = buildDisplayName(mob, tier, diff, affix);

        mob.setCustomName(displayName);
        mob.setCustomNameVisible(true);
        // Keeps the named elite from despawning like an ordinary mob.
        mob.setPersistenceRequired();

        // Centers the mob on the block, with a random yaw from 0 to 360 degrees and a level pitch.
        mob.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, RANDOM.nextFloat() * 360f, 0.0F);
        // The target and the affix hook come after this add, so both act on a mob that is already
        // in the level.
        level.addFreshEntity(mob);

        if (nearest != null) {
            mob.setTarget(nearest);
        }

        if (affix != null) {
            affix.onSpawn(level, mob, tier, diff);
        }

        return Optional.of(new SpawnResult(mob, displayName, affix));
    }

    /** The level's dimension as the mob lists name it; other dimensions use the overworld list. */
    private static String dim(ServerLevel level) {
        return Level.NETHER.equals(level.dimension()) ? "the_nether"
                : Level.END.equals(level.dimension()) ? "the_end"
                : Level.OVERWORLD.equals(level.dimension()) ? "overworld" : "other";
    }

    /** A new, not yet added entity of the first id (alternatives separated by '|') this version has. */
    private static Entity create(ServerLevel level, String ids) {
        // Returns on the first id that EntityType.byString resolves, whatever Compat.create yields
        // for it; later alternatives are then not tried.
        for (String id : ids.split("\\|")) {
            Optional<EntityType<?>> type = EntityType.byString(id);
            if (type.isPresent()) {
                return Compat.create(type.get(), level);
            }
        }
        return null;
    }

    private static String typeName(Entity e) {
        // This translated type name drives both the deduplication in available and the name
        // EliteNameGenerator builds.
        return e.getType().getDescription().getString();
    }

    /** Makes the mob hunt players: a player target goal, and a melee attack where it has none. */
    private static void hunt(PathfinderMob mob) {
        // Target goal at priority 1; the true flag makes the mob only pick players it can see.
        Compat.targets(mob).addGoal(1, new NearestAttackableTargetGoal<>(mob, Player.class, true));
        // Mobs without an attack damage attribute (e.g. striders) cannot strike, so they get no
        // melee goal.
        if (mob.getAttribute(Attributes.ATTACK_DAMAGE) != null && Compat.goals(mob).getAvailableGoals().stream()
                .noneMatch(g -> g.getGoal() instanceof MeleeAttackGoal)) {
            // Added only when no melee goal exists yet, so mobs that already melee don't get a
            // second one; the true flag keeps it chasing a target it can no longer see.
            Compat.goals(mob).addGoal(2, new MeleeAttackGoal(mob, 1.2D, true));
        }
    }

    private static void applyStats(PathfinderMob mob, EliteTier tier, DifficultyLevel diff) {
        // A NaN base marks a missing attribute, which is then left untouched. From difficulty
        // index 6 up, health gets an extra 1.5 multiplier and damage an extra 1.3.
        double hp = attr(mob, Attributes.MAX_HEALTH);
        if (!Double.isNaN(hp)) {
            setAttr(mob, Attributes.MAX_HEALTH,
                    new StatModifierSetBuilder(hp).mul(tier.getHealthMultiplier()).mul(diff.getGlobalHealthMult()).mul(diff.getIndex() >= 6 ? 1.5D : 1.0D).get());
        }
        double dmg = attr(mob, Attributes.ATTACK_DAMAGE);
        if (!Double.isNaN(dmg)) {
            setAttr(mob, Attributes.ATTACK_DAMAGE,
                    new StatModifierSetBuilder(dmg).mul(tier.getDamageMultiplier()).mul(diff.getGlobalDamageMult()).mul(diff.getIndex() >= 6 ? 1.3D : 1.0D).get());
        }
        // Raising max health does not refill current health, so this starts the mob at its new
        // maximum.
        mob.setHealth(mob.getMaxHealth());
    }

    /** Base value of the attribute, or NaN when the mob has none. */
    private static double attr(PathfinderMob mob, Holder<Attribute> attribute) {
        AttributeInstance a = mob.getAttribute(attribute);
        return a == null ? Double.NaN : a.getBaseValue();
    }

    private static void setAttr(PathfinderMob mob, Holder<Attribute> attribute, double value) {
        // Callers check attr for NaN first, since getAttribute returns null for a mob without the
        // attribute.
        mob.getAttribute(attribute).setBaseValue(value);
    }

    private static void effect(PathfinderMob mob, Holder<MobEffect> effect, int duration, int amplifier, boolean ambient) {
        // The last argument makes the effect particles visible; ambient is passed through from the
        // caller.
        mob.addEffect(new MobEffectInstance(effect, duration, amplifier, ambient, true));
    }

    private static void applyStatusEffects(PathfinderMob mob, EliteTier tier, DifficultyLevel diff) {
        // A duration of Integer.MAX_VALUE ticks makes these effects last, in practice, for the
        // mob's whole life.
        effect(mob, MobEffects.GLOWING, Integer.MAX_VALUE, 0, false);
        int diffIdx = diff.getIndex();
        // Amplifier grows by one per three difficulty steps, capped at 3: index 7 gives 2, which
        // is Speed III.
        effect(mob, MobEffects.SPEED, Integer.MAX_VALUE, Math.min(3, diffIdx / 3), true);
        if (tier.getLootLevel() >= 1) {
            // Loot level plus a quarter of the difficulty index, capped at 4: loot level 2 at
            // index 5 gives amplifier 3.
            effect(mob, MobEffects.STRENGTH, Integer.MAX_VALUE, Math.min(4, tier.getLootLevel() + diffIdx / 4), true);
        }
        if (tier.getLootLevel() >= 2) {
            effect(mob, MobEffects.REGENERATION, Integer.MAX_VALUE, 0, true);
        }
        // These are added over the effects above; vanilla addEffect keeps the higher amplifier for
        // the same effect, so strength ends at the larger of 3 and the earlier value, and infernal
        // mobs then reach 4.
        if (tier == EliteTier.BERSERKER || tier == EliteTier.INFERNAL) {
            effect(mob, MobEffects.RESISTANCE, Integer.MAX_VALUE, 1, true);
            effect(mob, MobEffects.STRENGTH, Integer.MAX_VALUE, 3, true);
            double speed = attr(mob, Attributes.MOVEMENT_SPEED);
            if (!Double.isNaN(speed)) {
                // Scales the base movement speed by 1.35, on top of the Speed effect.
                setAttr(mob, Attributes.MOVEMENT_SPEED, speed * 1.35);
            }
        }
        if (tier == EliteTier.INFERNAL) {
            effect(mob, MobEffects.FIRE_RESISTANCE, Integer.MAX_VALUE, 0, true);
            effect(mob, MobEffects.RESISTANCE, Integer.MAX_VALUE, 2, true);
            effect(mob, MobEffects.STRENGTH, Integer.MAX_VALUE, 4, true);
            effect(mob, MobEffects.REGENERATION, Integer.MAX_VALUE, 1, true);
            Compat.ignite(mob, 0.0F);
        }
    }

    /**
     * Order matches the gear array built in equipScaledGear: helmet, chest, legs, boots, then
     * weapon.
     */
    private static final EquipmentSlot[] SLOTS = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET, EquipmentSlot.MAINHAND
    };

    private static void equipScaledGear(ServerLevel level, PathfinderMob mob, EliteTier tier, DifficultyLevel diff) {
        int diffIdx = diff.getIndex();
        ItemStack[] gear; // helmet chest legs boots weapon
        // Branches are tested in order and the first match wins, so difficulty alone can raise
        // gear: any non-infernal tier at index 7 or more gets the netherite set.
        if (tier == EliteTier.INFERNAL) {
            gear = new ItemStack[]{
                    infernalArmor(level, "netherite_helmet|diamond_helmet"),
                    infernalArmor(level, "netherite_chestplate|diamond_chestplate"),
                    infernalArmor(level, "netherite_leggings|diamond_leggings"),
                    infernalArmor(level, "netherite_boots|diamond_boots"),
                    infernalWeapon(level)
            };
        } else if (tier == EliteTier.BERSERKER || diffIdx >= 7) {
            // Netherite pieces fall back to diamond; armor gets 3 to 5 enchant rolls and the sword
            // 4 to 6.
            gear = enchantedSet(level, "netherite_", "diamond_", 3, 5, 4, 6);
        } else if (tier == EliteTier.CHAMPION || diffIdx >= 5) {
            // Diamond only, with no fallback; 2 to 3 rolls for armor and 2 to 4 for the sword.
            gear = enchantedSet(level, "diamond_", null, 2, 3, 2, 4);
        } else if (tier == EliteTier.ELITE || diffIdx >= 3) {
            gear = new ItemStack[]{
                    stack("iron_helmet"), stack("iron_chestplate"), stack("iron_leggings"),
                    stack("iron_boots"), enchanted(level, "iron_sword", true, 1, 2)
            };
        } else {
            gear = new ItemStack[]{
                    stack("leather_helmet"), stack("leather_chestplate"), stack("leather_leggings"),
                    stack("leather_boots"), stack("stone_sword")
            };
        }
        // A null piece, whose item ids this version lacks, leaves that slot as it was.
        for (int slot = 0; slot < 5; slot++) {
            if (gear[slot] != null) {
                mob.setItemSlot(SLOTS[slot], gear[slot]);
            }
        }
    }

    /** One item of the first id (alternatives separated by '|') this version has, or null. */
    private static ItemStack stack(String ids) {
        for (String id : ids.split("\\|")) {
            Optional<Item> item = BuiltInRegistries.ITEM.getOptional(Compat.id("minecraft", id));
            if (item.isPresent()) {
                return new ItemStack(item.get());
            }
        }
        return null;
    }

    private static ItemStack[] enchantedSet(ServerLevel level, String material, String fallback, int armorMin, int armorMax, int weaponMin, int weaponMax) {
        String[] pieces = {"helmet", "chestplate", "leggings", "boots", "sword"};
        ItemStack[] out = new ItemStack[5];
        for (int i = 0; i < 5; i++) {
            // Builds ids such as "netherite_helmet|diamond_helmet", or just "diamond_helmet" when
            // fallback is null.
            String id = material + pieces[i] + (fallback != null ? "|" + fallback + pieces[i] : "");
            out[i] = i == 4 ? enchanted(level, id, true, weaponMin, weaponMax)
                    : enchanted(level, id, false, armorMin, armorMax);
        }
        return out;
    }

    private static ItemStack enchanted(ServerLevel level, String id, boolean weapon, int min, int max) {
        ItemStack stack = stack(id);
        if (stack == null) {
            return null;
        }
        String[] pool = weapon
                ? new String[]{"sharpness", "fire_aspect", "knockback", "unbreaking"}
                : new String[]{"protection", "fire_protection", "unbreaking", "thorns"};
        // Rolls fall between min and max inclusive: 3 and 5 give 3 + nextInt(3), so 3 to 5;
        // Math.max keeps the bound at least 1 if max is below min.
        int rolls = min + RANDOM.nextInt(Math.max(1, max - min + 1));
        Set<String> used = new HashSet<>();
        for (int i = 0; i < rolls; i++) {
            String ench = pool[RANDOM.nextInt(pool.length)];
            // A repeated pick is skipped rather than redrawn, so an item can end up with fewer
            // enchants than rolls. Levels run 1 to 5 on weapons and 1 to 4 on armor.
            if (used.add(ench)) {
                Compat.enchant(level, stack, ench, 1 + RANDOM.nextInt(weapon ? 5 : 4), false);
            }
        }
        return stack;
    }

    private static ItemStack infernalWeapon(ServerLevel level) {
        // A netherite axe, or diamond if netherite is absent, with a fixed name and fixed enchant
        // levels; null if neither item exists.
        ItemStack axe = stack("netherite_axe|diamond_axe");
        if (axe != null) {
            Compat.setName(axe, Component.translatable("elitemobs.loot.legendary_sword")
                    .withStyle(ChatFormatting.DARK_RED).withStyle(ChatFormatting.BOLD));
            Compat.enchant(level, axe, "sharpness", 5, false);
            Compat.enchant(level, axe, "fire_aspect", 2, false);
            Compat.enchant(level, axe, "looting", 3, false);
            Compat.enchant(level, axe, "unbreaking", 3, false);
        }
        return axe;
    }

    private static ItemStack infernalArmor(ServerLevel level, String id) {
        ItemStack stack = stack(id);
        if (stack != null) {
            Compat.enchant(level, stack, "protection", 4, false);
            Compat.enchant(level, stack, "fire_protection", 4, false);
            Compat.enchant(level, stack, "thorns", 3, false);
            Compat.enchant(level, stack, "unbreaking", 3, false);
            // With Apotheosis loaded each piece also gets a Mythic affix; otherwise it is unchanged.
            stack = ApotheosisCompat.createMythicNetheriteArmorPiece(level, stack, RANDOM);
        }
        return stack;
    }

    private static Component buildDisplayName(PathfinderMob mob, EliteTier tier, DifficultyLevel diff, Affix affix) {
        // The infernal name is generated without a mob type name.
        if (tier == EliteTier.INFERNAL) {
            return Component.literal(EliteNameGenerator.generate("", tier, diff)).withStyle(tier.getColor()).withStyle(ChatFormatting.BOLD);
        }
        String generated = EliteNameGenerator.generate(typeName(mob), tier, diff);
        if (affix == null) {
            return Component.literal(generated).withStyle(tier.getColor()).withStyle(ChatFormatting.BOLD);
        }
        // With an affix, its translated name leads in brackets and the affix color replaces the
        // tier color.
        return Component.literal("[").append(Component.translatable("elitemobs.affix." + affix.id()))
                .append("] " + generated).withStyle(affix.color()).withStyle(ChatFormatting.BOLD);
    }

    public static void playSpawnSound(ServerLevel level, BlockPos pos, EliteTier tier) {
        if (tier == EliteTier.INFERNAL) {
            // Three sounds are layered for the infernal tier; other tiers play their own sound at
            // pitch 1.
            sound(level, pos, "entity.wither.death", 2f, 0.5f);
            sound(level, pos, "entity.ender_dragon.growl", 2f, 0.7f);
            // alternative sound ids separated by '|'
            sound(level, pos, "entity.lightning_bolt.thunder|entity.lightning.thunder", 1.5f, 0.8f);
        } else {
            sound(level, pos, tier.getSpawnSound(), tier.getSpawnSoundVolume(), 1f);
        }
    }

    /** Plays the first sound id (alternatives separated by '|') this version has; none plays nothing. */
    private static void sound(ServerLevel level, BlockPos pos, String ids, float volume, float pitch) {
        for (String id : ids.split("\\|")) {
            Optional<SoundEvent> sound = BuiltInRegistries.SOUND_EVENT.getOptional(Compat.id("minecraft", id));
            if (sound.isPresent()) {
                // A null player plays the sound to every nearby player, and the loop stops at the
                // first registered id.
                level.playSound(null, pos, Compat.snd(sound.get()), SoundSource.HOSTILE, volume, pitch);
                return;
            }
        }
    }
}
