/*
 * Defines the five anvil upgrade tiers, each with a display name, a chat color, weapon and armor
 * multipliers, and optional weapon and armor enchant maps; fromDustItemId maps a dust item path to
 * its tier. EquipmentUpgrader also relies on declaration order: it uses ordinal to index its stat
 * tables and to refuse downgrades. Reordering the constants therefore changes both behaviours.
 */
package net.valreren.elitemobs.upgrade;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;

/** Upgrade tiers for the anvil upgrader. Each sets stat multipliers and bonus
 *  enchants merged into the item's existing enchants. */
public enum UpgradeTier {

    /**
     * EquipmentUpgrader turns the multipliers into flat bonuses. Here weapon damage is 4.0 * (1.75
     * - 1) = 3.0 and armor is 3.0 * (2.0 - 1) = 3.0; for LUCIFER they rise to 24.0 and 18.0.
     */
    ROUGH    ("Rough",    ChatFormatting.GREEN,        1.75, 2.0,  List.of()),
    ELITE    ("Elite",    ChatFormatting.GOLD,         2.5,  3.0,  List.of()),
    CHAMPION ("Champion", ChatFormatting.AQUA,         3.5,  4.0,  List.of(
            enchant("sharpness", 2, "unbreaking", 2),
            enchant("protection", 2, "unbreaking", 2))),
    BERSERKER("Berserker",ChatFormatting.DARK_RED,     5.0,  5.0,  List.of(
            enchant("sharpness", 4, "fire_aspect", 2, "unbreaking", 3),
            enchant("protection", 4, "unbreaking", 3, "thorns", 2))),
    LUCIFER  ("Lucifer",  ChatFormatting.DARK_PURPLE,  7.0,  7.0,  List.of(
            enchant("sharpness", 6, "fire_aspect", 3, "looting", 4, "mob_effect", 0, "unbreaking", 5),
            enchant("protection", 6, "unbreaking", 5, "thorns", 4, "respiration", 3)));

    private final String displayName;
    private final ChatFormatting color;
    private final double weaponDamageMult;
    private final double armorPointMult;
    /** Index 0 = weapon bonus, index 1 = armor bonus. */
    private final List<Map<String, Integer>> bonusEnchants;

    UpgradeTier(String displayName, ChatFormatting color, double weaponDamageMult,
                double armorPointMult, List<Map<String, Integer>> bonusEnchants) {
        this.displayName = displayName;
        this.color = color;
        this.weaponDamageMult = weaponDamageMult;
        this.armorPointMult = armorPointMult;
        this.bonusEnchants = bonusEnchants;
    }

    /**
     * Reads alternating name and level arguments into a LinkedHashMap, which keeps the listed
     * order. A repeated name keeps its last level. An odd count or a non-String/Integer argument
     * throws during class initialisation.
     */
    private static Map<String, Integer> enchant(Object... kv) {
        var map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], (Integer) kv[i + 1]);
        }
        return map;
    }

    public String getDisplayName()         { return displayName; }
    public ChatFormatting getColor()       { return color; }
    public double getWeaponDamageMult()    { return weaponDamageMult; }
    public double getArmorPointMult()      { return armorPointMult; }
    public Map<String, Integer> getWeaponBonusEnchants() {
        // An empty list means no bonus enchants. Otherwise both entries must be present, since the
        // armor getter reads index 1.
        return bonusEnchants.isEmpty() ? Map.of() : bonusEnchants.get(0);
    }
    public Map<String, Integer> getArmorBonusEnchants() {
        return bonusEnchants.isEmpty() ? Map.of() : bonusEnchants.get(1);
    }
    public boolean isLucifer() { return this == LUCIFER; }

    public static UpgradeTier fromDustItemId(String path) {
        return switch (path) {
            case "rough_dust" -> ROUGH;
            case "elite_dust" -> ELITE;
            case "champion_dust" -> CHAMPION;
            case "berserker_dust" -> BERSERKER;
            case "lucifer_dust" -> LUCIFER;
            // Only the bare path is matched. Unknown paths give null, which
            // EquipmentUpgrader.anvil treats as no upgrade.
            default -> null;
        };
    }
}
