package net.valreren.elitemobs;

import java.util.Locale;
import java.util.Random;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/**
 * Dante's nine circles, the player's chosen difficulty. Each deeper circle has stronger elites,
 * more of them per night, rarer weak ranks and a harder unlock (full armor set and XP level).
 */
public enum DifficultyLevel {
    // colour, health and damage multipliers, elites per night, rank weights, armor set, XP level
    LIMBO(ChatFormatting.GRAY,          1.0, 1.0,  0, new int[]{100, 0, 0, 0},   ArmorRequirement.NONE, 0),
    /**
     * Every rank-weight row, Limbo's included, sums to 100, so each weight reads as a percent
     * chance. Limbo's zero elites per night means it has no night hunts.
     */
    LUST(ChatFormatting.LIGHT_PURPLE,   1.2, 1.1,  1, new int[]{70, 25, 5, 0},   ArmorRequirement.LEATHER, 5),
    GLUTTONY(ChatFormatting.GREEN,      1.4, 1.25, 2, new int[]{60, 30, 10, 0},  ArmorRequirement.LEATHER, 10),
    GREED(ChatFormatting.GOLD,          1.7, 1.4,  3, new int[]{50, 32, 15, 3},  ArmorRequirement.IRON, 12),
    WRATH(ChatFormatting.RED,           2.0, 1.6,  4, new int[]{40, 35, 20, 5},  ArmorRequirement.IRON, 15),
    HERESY(ChatFormatting.DARK_PURPLE,  2.4, 1.8,  5, new int[]{30, 35, 27, 8},  ArmorRequirement.DIAMOND, 20),
    VIOLENCE(ChatFormatting.DARK_RED,   2.8, 2.0,  6, new int[]{20, 35, 33, 12}, ArmorRequirement.DIAMOND, 25),
    FRAUD(ChatFormatting.DARK_AQUA,     3.3, 2.3,  7, new int[]{10, 30, 40, 20}, ArmorRequirement.NETHERITE, 30),
    TREACHERY(ChatFormatting.AQUA,      4.0, 2.7,  8, new int[]{5, 25, 40, 30},  ArmorRequirement.NETHERITE, 40);

    /** Full armor set a circle asks for; the ordinal is the tier (bit ordinal-1 in the synced armor bits). */
    public enum ArmorRequirement { NONE, LEATHER, IRON, DIAMOND, NETHERITE }

    private final ChatFormatting color;
    private final double healthMult;
    private final double damageMult;
    private final int bossesPerNight;
    /**
     * Held as given; getSpawnWeights hands out a clone, so callers cannot change the weights
     * rollTier reads.
     */
    private final int[] spawnWeights;
    private final ArmorRequirement armor;
    private final int xpLevel;

    DifficultyLevel(ChatFormatting color, double healthMult, double damageMult, int bossesPerNight,
                    int[] spawnWeights, ArmorRequirement armor, int xpLevel) {
        this.color = color;
        this.healthMult = healthMult;
        this.damageMult = damageMult;
        this.bossesPerNight = bossesPerNight;
        this.spawnWeights = spawnWeights;
        this.armor = armor;
        this.xpLevel = xpLevel;
    }

    /**
     * The index is the ordinal, so reordering the circles changes /elitemenu set numbers, the menu
     * bit string and index thresholds such as >= 5 and >= 6 elsewhere.
     */
    public int getIndex() { return ordinal(); }
    public String getNameKey() { return "elitemobs.difficulty." + name().toLowerCase(Locale.ROOT); }
    public String getDescriptionKey() { return getNameKey() + ".desc"; }
    public ChatFormatting getColor() { return color; }

    /** The circle's translatable name in its colour; clients read the key back from {@code level_set}. */
    public Component getDisplayComponent() {
        return Component.translatable(getNameKey()).withStyle(color);
    }

    public double getGlobalHealthMult() { return healthMult; }
    public double getGlobalDamageMult() { return damageMult; }
    public int getBossesPerNight() { return bossesPerNight; }
    /** Weights of TOUGH, ELITE, CHAMPION and BERSERKER, in that order (a copy). */
    public int[] getSpawnWeights() { return spawnWeights.clone(); }
    public ArmorRequirement getArmorRequirement() { return armor; }
    public int getXpLevelRequirement() { return xpLevel; }

    /** Rolls a rank by the spawn weights: with 50, 32, 15, 3 a roll of 0..49 is Tough, 50..81 Elite. */
    public EliteTier rollTier(Random random) {
        int total = 0;
        for (int w : spawnWeights) total += w;
        // nextInt needs a positive total; a row summing to 0 would make it throw.
        int roll = random.nextInt(total);
        for (int i = 0; i < spawnWeights.length; i++) {
            roll -= spawnWeights[i];
            // Weight i picks EliteTier ordinal i; with four weights, Infernal is never rolled
            // here.
            if (roll < 0) return EliteTier.values()[i];
        }
        // Only reached if the roll ended at or past the total, which nextInt(total) rules out.
        return EliteTier.TOUGH;
    }
}
