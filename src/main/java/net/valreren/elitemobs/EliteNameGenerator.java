/*
 * Builds an elite's display name from random syllables, a rank epithet and the mob type name;
 * Infernal elites get a fixed name with a random title instead.
 */
package net.valreren.elitemobs;

import java.util.Random;

/** Short generated names for elites, e.g. "Morvath the Savage Zombie"; Infernal elites are Lucifer. */
public final class EliteNameGenerator {
    private EliteNameGenerator() {}

    private static final Random RANDOM = new Random();

    private static final String[] START = {"Mor", "Vel", "Grak", "Zul", "Dra", "Kor", "Ash", "Thal", "Nyx", "Ur"};
    private static final String[] MIDDLE = {"ga", "ve", "tho", "ra", "ski"};
    private static final String[] END = {"vath", "mor", "gul", "rax", "eth", "ion", "dar", "zul"};
    /** Epithets per rank, Tough to Berserker. */
    private static final String[][] EPITHETS = {
            {"Tough", "Hardened", "Stubborn"},
            {"Cruel", "Savage", "Cunning"},
            {"Dread", "Mighty", "Relentless"},
            {"Raging", "Bloodmad", "Unchained"}
    };
    private static final String[] LUCIFER_TITLES = {
            "the Morning Star", "Lord of the Ninth Circle", "the Fallen", "King of Traitors"
    };

    public static String generate(String typeName, EliteTier tier, DifficultyLevel diff) {
        // Infernal is checked first because EPITHETS has rows for only the four lower ranks, and
        // its ordinal 4 would index past them.
        if (tier == EliteTier.INFERNAL) {
            return "Lucifer, " + pick(LUCIFER_TITLES);
        }
        // From Heresy on, names grow a middle syllable.
        String name = pick(START) + (diff.getIndex() >= 5 ? pick(MIDDLE) : "") + pick(END);
        // For example, the syllables Kor, ra and gul at Heresy, with a Berserker and type Zombie,
        // can give Korragul the Raging Zombie.
        return name + " the " + pick(EPITHETS[tier.ordinal()]) + " " + typeName;
    }

    private static String pick(String[] options) {
        return options[RANDOM.nextInt(options.length)];
    }
}
