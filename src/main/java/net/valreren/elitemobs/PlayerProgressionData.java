package net.valreren.elitemobs;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * A player's descent: the active circle, the armor tiers worn as a full set (bit k-1 = tier k of
 * {@link DifficultyLevel.ArmorRequirement}) and the best XP level reached. Kept as entity tags on
 * the player, like elites keep theirs, so it survives a restart.
 */
public final class PlayerProgressionData {
    /**
     * Every key ends in a dot and read() matches by prefix, so the value is whatever follows it:
     * "elitemobs.progress.level.23" reads as 23.
     */
    private static final String TAG = "elitemobs.progress";
    private static final String ACTIVE = TAG + ".active.";
    private static final String ARMOR = TAG + ".armor.";
    private static final String LEVEL = TAG + ".level.";
    /** Item id prefixes of the armor tiers, indexed by tier - 1. */
    private static final String[] MATERIALS = {"leather_", "iron_", "diamond_", "netherite_"};

    private final ServerPlayer player;

    private PlayerProgressionData(ServerPlayer player) {
        this.player = player;
    }

    /**
     * Holds no state: each call makes a new view and every getter reads the player's tags again,
     * so writes show up at once.
     */
    public static PlayerProgressionData get(ServerPlayer player) {
        return new PlayerProgressionData(player);
    }

    public DifficultyLevel getActiveLevel() {
        String name = read(ACTIVE);
        // No active tag yet means Limbo.
        return name == null ? DifficultyLevel.LIMBO : DifficultyLevel.valueOf(name);
    }

    /** Switches to {@code level} if it is unlocked; false leaves the active circle as it was. */
    public boolean setActiveLevel(DifficultyLevel level) {
        if (!isUnlocked(level)) return false;
        write(ACTIVE, level.name());
        return true;
    }

    public int getArmorBits() { return readInt(ARMOR); }
    public int getBestLevel() { return readInt(LEVEL); }

    /** Limbo is always open; a deeper circle needs its armor tier (or a better one) and XP level. */
    public boolean isUnlocked(DifficultyLevel level) {
        int tier = level.getArmorRequirement().ordinal();
        // Shifting right keeps the asked tier and every higher one: with only diamond recorded
        // (bits 4), an iron circle (tier 2) sees 4 >> 1 = 2, which is non-zero, so it counts.
        boolean armor = tier == 0 || getArmorBits() >> (tier - 1) != 0;
        // && binds tighter than ||, so Limbo is open whatever the armor and XP.
        return level == DifficultyLevel.LIMBO || armor && getBestLevel() >= level.getXpLevelRequirement();
    }

    /** Records the best tier worn as a full set (the lowest piece decides) and the best XP level. */
    public void checkAndRecordArmor(ServerPlayer p) {
        // Starts at the top tier and drops to the lowest piece; an empty or non-armor slot gives
        // 0. An iron helmet with diamond for the rest gives 2.
        int set = MATERIALS.length;
        for (ItemStack piece : Compat.armor(p)) {
            set = Math.min(set, tierOf(piece));
        }
        // 1 << set - 1 parses as 1 << (set - 1). Bits are only ever added; a diamond set records
        // bit 2 alone, and isUnlocked's shift lets it stand for lower tiers.
        if (set > 0 && (getArmorBits() & 1 << set - 1) == 0) {
            write(ARMOR, String.valueOf(getArmorBits() | 1 << set - 1));
        }
        // The best level only rises; losing levels later keeps the record.
        if (p.experienceLevel > getBestLevel()) {
            write(LEVEL, String.valueOf(p.experienceLevel));
        }
    }

    private static int tierOf(ItemStack stack) {
        // Only armor sits in these slots with these prefixes; an empty slot reads as "air".
        String path = Compat.itemPath(stack.getItem());
        // Tiers come out as 1 to 4, matching ArmorRequirement ordinals, and 0 for anything else.
        for (int i = MATERIALS.length - 1; i >= 0; i--) {
            if (path.startsWith(MATERIALS[i])) return i + 1;
        }
        return 0;
    }

    private String read(String prefix) {
        for (String t : player.entityTags()) {
            if (t.startsWith(prefix)) return t.substring(prefix.length());
        }
        return null;
    }

    private int readInt(String prefix) {
        String v = read(prefix);
        // A missing tag reads as 0.
        return v == null ? 0 : Integer.parseInt(v);
    }

    /** Replaces the one tag under {@code prefix}. */
    private void write(String prefix, String value) {
        // Matches are gathered first, so no tag is removed during the loop over the player's tags.
        List<String> old = new ArrayList<>();
        for (String t : player.entityTags()) {
            if (t.startsWith(prefix)) old.add(t);
        }
        old.forEach(player::removeTag);
        player.addTag(prefix + value);
    }
}
