/*
 * Turns a weapon or armor stack plus an upgrade dust into an upgraded copy with an anvil xp cost,
 * and hands out dust and xp when an elite is killed. anvil validates the pair, maps the dust to a
 * tier and refuses a tier below the one already recorded on the item. applyUpgrade then copies the
 * stack, stores the tier name in a tag, renames the copy, adds attribute bonuses and enchants by
 * item kind, and rewrites the lore. Every rank array here is indexed by the upgrade tier's
 * ordinal.
 */
package net.valreren.elitemobs;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Anvil upgrades for weapons and armor. Each tier adds a name prefix, lore,
 * attribute bonuses and bonus enchant levels.
 */
public final class EquipmentUpgrader {
    private EquipmentUpgrader() {
    }

    private static final Random RANDOM = new Random();

    // anvil xp cost per rank
    private static final int[] COST = {10, 20, 35, 55, 80};

    // attribute bonus values per rank (added to the stack's attribute modifiers)
    private static final double[] ATTACK_SPEED = {0, 0, 0.15, 0.30, 0.50};

    /**
     * Armor toughness added per tier ordinal; unlike health and knockback resistance, even the
     * lowest tier gets a bonus here.
     */
    private static final double[] TOUGHNESS = {1, 2, 3, 4, 6};

    private static final double[] HEALTH = {0, 1, 2, 4, 6};

    private static final double[] KNOCKBACK = {0, 0, 0.05, 0.10, 0.15};

    /**
     * Name-prefix symbol per tier ordinal; the name cleanup in applyUpgrade strips a leading
     * prefix of one or two such characters together with its bracketed tier.
     */
    private static final String[] SYMBOL = {"\u25c7", "\u25c6", "\u2726", "\u2738", "\u2620"};

    private static final String STAR = "\u2605";

    public static boolean isWeapon(Object stack) {
        return Mc.I.weapon(stack);
    }

    public static boolean isArmor(Object stack) {
        return !Mc.I.empty(stack) && Mc.I.armorSlot(stack) >= 0;
    }

    /**
     * Reads the tier name that applyUpgrade stored; a missing or empty tag, or a name matching no
     * UpgradeTier constant, gives null, which anvil treats as an item never upgraded.
     */
    public static UpgradeTier getCurrentTier(Object stack) {

        String name = Mc.I.tagString(stack, "elitemobs_upgrade");

        if (name == null || name.isEmpty()) {
            return null;
        }

        try {
            return UpgradeTier.valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static Object applyUpgrade(Object input, UpgradeTier tier) {
        Mc m = Mc.I;

        // Works on a copy, so the anvil's input stack is left as it was.
        Object result = m.copy(input);

        m.setTagString(result, "elitemobs_upgrade", tier.name());

        int r = tier.ordinal();
        String key = "elitemobs.upgrade_tier." + tier.name().toLowerCase(Locale.ROOT);

        // Apotheosis items keep their own name; other items get a [Tier] name prefix.
        if (!m.apotheosis(result)) {
            // Drops section-sign formatting codes, then one leading symbol-and-bracket prefix, so
            // upgrading again replaces the tier tag instead of stacking it: "X [Tier] Sword"
            // becomes "Sword".
            String cleanName = m.hoverName(result).replaceAll("\u00a7.", "")
                    .replaceAll("^(?:\\S{1,2} )?\\[.*?\\]\\s*", "");
            m.stackName(result,
                    Txt.lit(SYMBOL[r] + " [").append(Txt.tr(key)).append("] " + cleanName)
                            .color(tier.getColor()).bold());
        }
        if (isWeapon(result)) {
            // Only the part of the multiplier above 1 becomes a flat bonus, scaled by 4: a
            // multiplier of 1.5 adds 2.0 attack damage, and 1.0 adds nothing.
            m.bonus(result, true, "attack_damage", 4.0 * (tier.getWeaponDamageMult() - 1.0));
            m.bonus(result, true, "attack_speed", ATTACK_SPEED[r]);
            merge(result, tier.getWeaponBonusEnchants());
        } else if (isArmor(result)) {
            // Same scheme with a factor of 3 for armor points: a multiplier of 2.0 adds 3.0 armor.
            m.bonus(result, false, "armor", 3.0 * (tier.getArmorPointMult() - 1.0));
            m.bonus(result, false, "armor_toughness", TOUGHNESS[r]);
            m.bonus(result, false, "max_health", HEALTH[r]);
            m.bonus(result, false, "knockback_resistance", KNOCKBACK[r]);
            merge(result, tier.getArmorBonusEnchants());
        }

        List<Txt> lore = new ArrayList<>();
        // Five stars in all: r + 1 in the tier color, then 4 - r in dark gray, so ordinal 2 shows
        // three colored and two gray stars.
        lore.add(Txt.lit(repeat(STAR, r + 1)).color(tier.getColor())
                .append(Txt.lit(repeat(STAR, 4 - r)).color(Fmt.DARK_GRAY))
                .append(Txt.lit(" ").append(Txt.tr("elitemobs.forge.lore.rank", Txt.tr(key))).color(tier.getColor())));
        lore.add(Txt.tr("elitemobs.forge.lore." + tier.name().toLowerCase(Locale.ROOT)).color(Fmt.DARK_GRAY));
        m.lore(result, lore);

        return result;
    }

    private static String repeat(String s, int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(s);
        }
        return b.toString();
    }

    private static void merge(Object stack, Map<String, Integer> bonus) {
        for (Map.Entry<String, Integer> e : bonus.entrySet()) {
            Mc.I.enchant(stack, e.getKey(), e.getValue(), true);
        }
    }

    /** server-side anvil rule: {result, xp cost} or null */
    public static Object[] anvil(Object base, Object dust) {
        Mc m = Mc.I;
        if (base == null || dust == null || m.empty(base) || m.empty(dust)) {
            return null;
        }
        if (!isWeapon(base) && !isArmor(base)) {
            return null;
        }
        UpgradeTier tier = UpgradeTier.fromDustItemId(m.itemId(dust));
        if (tier == null) {
            return null;
        }
        UpgradeTier current = getCurrentTier(base);
        // Lower tiers are refused, while the same tier is allowed and simply reapplied.
        if (current != null && current.ordinal() > tier.ordinal()) {
            return null;
        }
        // The cost comes from COST by tier ordinal, so a tier at ordinal 2 costs 35 levels.
        return new Object[]{applyUpgrade(base, tier), COST[tier.ordinal()]};
    }

    /** elite-kill loot grant: dust stack + scaled xp + chat message */
    public static void grantLoot(Object player, EliteTier tier, DifficultyLevel diff) {
        Mc m = Mc.I;
        // Infernal kills always give 8 dust; other tiers give 1 to 3.
        int amount = tier.isInfernal() ? 8 : 1 + RANDOM.nextInt(3);
        Object dust = m.stack(EliteMobs.dustId(tier.ordinal()), amount);
        if (dust != null) {
            m.give(player, dust);
        }
        int[] base = {15, 40, 100, 250, 600};
        // Each difficulty step adds 50% to the tier's base, truncated: base 40 at index 2 gives 40
        // * 2.0 = 80 xp.
        int xp = (int) (base[tier.ordinal()] * (1 + diff.getIndex() * 0.5));
        m.giveXp(player, xp);
        Txt tierName = tier.isInfernal()
                ? Txt.tr("elitemobs.kill.lucifer_title").color(tier.getColor())
                : Txt.tr("elitemobs.tier." + tier.key()).color(tier.getColor());
        Txt dustName = Txt.tr("item.elitemobs." + EliteMobs.DUST_NAMES[tier.ordinal()]);
        m.send(player, Txt.tr("elitemobs.kill.message", tierName, diff.getDisplayComponent(), xp, amount, dustName));
    }
}
