package net.valreren.elitemobs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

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

    public static final String[] OVERWORLD = {
            "zombie", "skeleton", "spider", "creeper", "husk", "drowned", "stray",
            "pillager", "vindicator", "iron_golem", "ravager", "enderman", "evoker",
            "witch", "zombie_villager", "cave_spider"
    };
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

    private static final class StatModifierSetBuilder {

        private final StatModifierSet set;

        StatModifierSetBuilder(double base) {

            this.set = new StatModifierSet(base);
        }

        StatModifierSetBuilder mul(double v) {

            set.addPercent(v);

            return this;
        }

        double get() {

            return set.compute();
        }
    }

    /** find a spawn position near {ox,oy,oz}; null if no safe pocket in 16 tries */
    public static int[] findSafeSpawnNear(Object world, int ox, int oy, int oz) {
        // Tries at most 16 random columns; each offset is nextInt(32) - 16, so x and z land in
        // [origin - 16, origin + 15], slightly biased toward the negative side.
        for (int i = 0; i < 16; i++) {
            int x = ox + RANDOM.nextInt(32) - 16;
            int z = oz + RANDOM.nextInt(32) - 16;
            // The column is searched vertically starting at the origin's y, not at a per-column
            // surface height.
            int y = findSafeY(world, x, oy, z);
            if (y != Integer.MIN_VALUE) {
                return new int[]{x, y, z};
            }
        }
        return null;
    }

    /** nearest air/air/solid stack to startY within +/-16, or MIN_VALUE */
    private static int findSafeY(Object world, int x, int startY, int z) {
        Mc m = Mc.I;
        int minY = m.minY(world);
        int maxY = m.maxY(world);
        // Checks the start height first, then alternates below and above at growing distance, so
        // the closest fit wins and a lower one wins a tie.
        for (int offset = 0; offset <= 16; offset++) {
            for (int dir : offset == 0 ? new int[]{0} : new int[]{-offset, offset}) {
                int y = startY + dir;
                // Keeps the floor block at y - 1 and the head block at y + 1 inside the world's
                // height bounds.
                if (y < minY + 1 || y >= maxY - 1) {
                    continue;
                }
                // Needs a solid floor and two air blocks, enough room for a mob two blocks tall.
                if (m.solid(world, x, y - 1, z) && m.air(world, x, y, z) && m.air(world, x, y + 1, z)) {
                    return y;
                }
            }
        }
        return Integer.MIN_VALUE;
    }

    /** filtered elite candidates for a dimension (clean + distinct types, cached) */
    public static List<String> available(Object world, String dim) {
        // Built once per dimension key and shared afterwards; the cache is a plain HashMap with no
        // locking.
        List<String> list = AVAILABLE.get(dim);
        if (list == null) {
            // Any dimension other than the nether or the end falls back to the overworld list.
            String[] all = "the_nether".equals(dim) ? NETHER
                    : "the_end".equals(dim) ? END : OVERWORLD;
            list = new ArrayList<>();
            Set<String> seen = new HashSet<>();
            for (String id : all) {
                // Each id is instantiated as a probe so that ids this game version cannot create,
                // or that are not mobs, are dropped.
                Object probe = Mc.I.create(world, id);
                if (probe == null || !Mc.I.isMob(probe)) {
                    continue;
                }
                String type = Mc.I.typeName(probe);
                // Ids that resolve to an already seen type, such as alternative names, are kept
                // only once, in array order.
                if (seen.add(type)) {
                    list.add(id);
                }
            }
            AVAILABLE.put(dim, list);
        }
        return list;
    }

    public static final class SpawnResult {

        public final Object mob;

        public final Txt displayName;

        public final Affix affix;

        SpawnResult(Object mob, Txt displayName, Affix affix) {
            this.mob = mob;
            this.displayName = displayName;
            this.affix = affix;
        }
    }

    /** spawn a fully upgraded elite mob at the position; null if nothing fits */
    public static SpawnResult spawnAt(Object world, int x, int y, int z, EliteTier tier, DifficultyLevel diff) {
        Mc m = Mc.I;
        String id;
        if (tier == EliteTier.INFERNAL) {
            // The infernal tier skips the filtered list and always uses the fixed id with '|'
            // alternatives.
            id = LUCIFER;
            // In the overworld an infernal spawn also switches the world to night.
            if ("overworld".equals(m.dim(world))) {
                m.setNight(world);
            }
        } else {
            List<String> candidates = available(world, m.dim(world));
            if (candidates.isEmpty()) {
                return null;
            }
            id = candidates.get(RANDOM.nextInt(candidates.size()));
        }
        Object mob = m.create(world, id);
        if (mob == null || !m.isMob(mob)) {
            return null;
        }
        m.hunt(mob);
        // Looked up before the mob is added and again afterwards if that first lookup found
        // nobody.
        Object nearest = m.nearestPlayer(world, mob, 64.0);

        // Stats come before effects and gear so the health refill in applyStats uses the boosted
        // maximum.
        applyStats(mob, tier, diff);
        applyStatusEffects(mob, tier, diff);
        if (tier.hasGear()) {
            equipScaledGear(mob, tier, diff);
        }

        // A forced affix overrides every tier, infernal included; without one, infernal mobs never
        // get an affix.
        Affix affix = forcedAffix != null ? forcedAffix
                : (tier == EliteTier.INFERNAL ? null : AffixRegistry.roll(RANDOM, tier, diff));
        Txt displayName = buildDisplayName(mob, tier, diff, affix);

        m.setName(mob, displayName);
        // The name and persistence are set before the mob enters the world.
        m.persist(mob);

        // Adding 0.5 centers the mob on the block; the facing is random in [0, 360).
        m.add(world, mob, x + 0.5, y, z + 0.5, RANDOM.nextFloat() * 360f);

        if (nearest == null) {
            nearest = m.nearestPlayer(world, mob, 64.0);
        }
        if (nearest != null) {
            m.setTarget(mob, nearest);
        }

        // The affix spawn hook runs only after the mob is in the world and has its target.
        if (affix != null) {
            affix.onSpawn(world, mob, tier, diff);
        }

        return new SpawnResult(mob, displayName, affix);
    }

    private static void applyStats(Object mob, EliteTier tier, DifficultyLevel diff) {
        Mc m = Mc.I;
        double hp = m.attr(mob, "max_health");
        if (!Double.isNaN(hp)) {
            // A NaN reading means the mob has no such attribute, and it is left untouched.
            m.setAttr(mob, "max_health",
                    new StatModifierSetBuilder(hp).mul(tier.getHealthMultiplier()).mul(diff.getGlobalHealthMult()).mul(diff.getIndex() >= 6 ? 1.5D : 1.0D).get());
        }
        double dmg = m.attr(mob, "attack_damage");
        if (!Double.isNaN(dmg)) {
            m.setAttr(mob, "attack_damage",
                    new StatModifierSetBuilder(dmg).mul(tier.getDamageMultiplier()).mul(diff.getGlobalDamageMult()).mul(diff.getIndex() >= 6 ? 1.3D : 1.0D).get());
        }
        // Refills health so the mob does not spawn at its old, lower health.
        m.setHealth(mob, m.maxHealth(mob));
    }

    private static void applyStatusEffects(Object mob, EliteTier tier, DifficultyLevel diff) {
        Mc m = Mc.I;
        // Integer.MAX_VALUE keeps every effect active for the mob's whole life.
        m.effect(mob, "glowing", Integer.MAX_VALUE, 0, false);
        int diffIdx = diff.getIndex();
        // Speed amplifier is diffIdx / 3 capped at 3; for example index 7 gives 2, which is Speed
        // III.
        m.effect(mob, "speed", Integer.MAX_VALUE, Math.min(3, diffIdx / 3), true);
        if (tier.getLootLevel() >= 1) {
            // For example loot level 2 at index 8 gives min(4, 2 + 2) = 4.
            m.effect(mob, "strength", Integer.MAX_VALUE, Math.min(4, tier.getLootLevel() + diffIdx / 4), true);
        }
        if (tier.getLootLevel() >= 2) {
            m.effect(mob, "regeneration", Integer.MAX_VALUE, 0, true);
        }
        // Later calls for the same effect may replace earlier ones, so the infernal values below
        // come last.
        if (tier == EliteTier.BERSERKER || tier == EliteTier.INFERNAL) {
            m.effect(mob, "resistance", Integer.MAX_VALUE, 1, true);
            m.effect(mob, "strength", Integer.MAX_VALUE, 3, true);
            double speed = m.attr(mob, "movement_speed");
            if (!Double.isNaN(speed)) {
                m.setAttr(mob, "movement_speed", speed * 1.35);
            }
        }
        if (tier == EliteTier.INFERNAL) {
            m.effect(mob, "fire_resistance", Integer.MAX_VALUE, 0, true);
            m.effect(mob, "resistance", Integer.MAX_VALUE, 2, true);
            m.effect(mob, "strength", Integer.MAX_VALUE, 4, true);
            m.effect(mob, "regeneration", Integer.MAX_VALUE, 1, true);
            // Sets the mob on fire; with the fire resistance above it takes no damage.
            m.ignite(mob, 0.0F);
        }
    }

    private static void equipScaledGear(Object mob, EliteTier tier, DifficultyLevel diff) {
        int diffIdx = diff.getIndex();
        Object[] gear; // helmet chest legs boots weapon
        if (tier == EliteTier.INFERNAL) {
            gear = new Object[]{
                    infernalArmor("netherite_helmet|diamond_helmet"),
                    infernalArmor("netherite_chestplate|diamond_chestplate"),
                    infernalArmor("netherite_leggings|diamond_leggings"),
                    infernalArmor("netherite_boots|diamond_boots"),
                    infernalWeapon()
            };
        } else if (tier == EliteTier.BERSERKER || diffIdx >= 7) {
            gear = enchantedSet("netherite_", "diamond_", 3, 5, 4, 6);
        } else if (tier == EliteTier.CHAMPION || diffIdx >= 5) {
            gear = enchantedSet("diamond_", null, 2, 3, 2, 4);
        } else if (tier == EliteTier.ELITE || diffIdx >= 3) {
            gear = new Object[]{
                    stack("iron_helmet"), stack("iron_chestplate"), stack("iron_leggings"),
                    stack("iron_boots"), enchanted("iron_sword", true, 1, 2)
            };
        } else {
            gear = new Object[]{
                    stack("leather_helmet"), stack("leather_chestplate"), stack("leather_leggings"),
                    stack("leather_boots"), stack("stone_sword")
            };
        }
        // Slots 0..4 follow the order in the array above: helmet, chest, legs, boots, weapon; a
        // null item leaves that slot as it is.
        for (int slot = 0; slot < 5; slot++) {
            if (gear[slot] != null) {
                Mc.I.equip(mob, slot, gear[slot]);
            }
        }
    }

    private static Object stack(String id) {
        return Mc.I.stack(id, 1);
    }

    private static Object[] enchantedSet(String material, String fallback, int armorMin, int armorMax, int weaponMin, int weaponMax) {
        String[] pieces = {"helmet", "chestplate", "leggings", "boots", "sword"};
        Object[] out = new Object[5];
        for (int i = 0; i < 5; i++) {
            // For example "netherite_helmet|diamond_helmet" falls back to diamond where netherite
            // does not exist.
            String id = material + pieces[i] + (fallback != null ? "|" + fallback + pieces[i] : "");
            out[i] = i == 4 ? enchanted(id, true, weaponMin, weaponMax)
                    : enchanted(id, false, armorMin, armorMax);
        }
        return out;
    }

    private static Object enchanted(String id, boolean weapon, int min, int max) {
        Object stack = stack(id);
        if (stack == null) {
            return null;
        }
        String[] pool = weapon
                ? new String[]{"sharpness", "fire_aspect", "knockback", "unbreaking"}
                : new String[]{"protection", "fire_protection", "unbreaking", "thorns"};
        // Rolls fall in [min, max]; the max(1, ...) keeps nextInt valid if max < min.
        int rolls = min + RANDOM.nextInt(Math.max(1, max - min + 1));
        Set<String> used = new HashSet<>();
        for (int i = 0; i < rolls; i++) {
            String ench = pool[RANDOM.nextInt(pool.length)];
            // Rolling the same enchantment again is skipped, so there can be fewer distinct
            // enchantments than rolls.
            if (used.add(ench)) {
                // Enchant levels run 1..5 on weapons and 1..4 on armor.
                Mc.I.enchant(stack, ench, 1 + RANDOM.nextInt(weapon ? 5 : 4), false);
            }
        }
        return stack;
    }

    private static Object infernalWeapon() {
        Object axe = stack("netherite_axe|diamond_axe");
        if (axe != null) {
            Mc.I.stackName(axe, Txt.tr("elitemobs.loot.legendary_sword").color(Fmt.DARK_RED).bold());
            Mc.I.enchant(axe, "sharpness", 5, false);
            Mc.I.enchant(axe, "fire_aspect", 2, false);
            Mc.I.enchant(axe, "looting", 3, false);
            Mc.I.enchant(axe, "unbreaking", 3, false);
        }
        return axe;
    }

    private static Object infernalArmor(String id) {
        Object stack = stack(id);
        if (stack != null) {
            Mc.I.enchant(stack, "protection", 4, false);
            Mc.I.enchant(stack, "fire_protection", 4, false);
            Mc.I.enchant(stack, "thorns", 3, false);
            Mc.I.enchant(stack, "unbreaking", 3, false);
        }
        return stack;
    }

    private static Txt buildDisplayName(Object mob, EliteTier tier, DifficultyLevel diff, Affix affix) {
        if (tier == EliteTier.INFERNAL) {
            return Txt.lit(EliteNameGenerator.generate("", tier, diff)).color(tier.getColor()).bold();
        }
        String generated = EliteNameGenerator.generate(Mc.I.typeName(mob), tier, diff);
        if (affix == null) {
            return Txt.lit(generated).color(tier.getColor()).bold();
        }
        return Txt.lit("[").append(Txt.tr("elitemobs.affix." + affix.id()))
                .append("] " + generated).color(affix.color()).bold();
    }

    public static void playSpawnSound(Object world, int x, int y, int z, EliteTier tier) {
        Mc m = Mc.I;
        if (tier == EliteTier.INFERNAL) {
            m.sound(world, x, y, z, "entity.wither.death", 2f, 0.5f);
            m.sound(world, x, y, z, "entity.ender_dragon.growl", 2f, 0.7f);
            // alternative sound ids separated by '|'
            m.sound(world, x, y, z, "entity.lightning_bolt.thunder|entity.lightning.thunder", 1.5f, 0.8f);
        } else {
            m.sound(world, x, y, z, tier.getSpawnSound(), tier.getSpawnSoundVolume(), 1f);
        }
    }
}
