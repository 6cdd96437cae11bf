/*
 * Defines the five elite ranks with their stat multipliers, loot level, boss bar settings and
 * spawn sound. The ordinal order matters elsewhere: DifficultyLevel.rollTier maps its four weights
 * onto the first four constants, and EliteNameGenerator picks epithets by ordinal.
 */
package net.valreren.elitemobs;

import net.minecraft.ChatFormatting;
import net.minecraft.world.BossEvent;

/** Elite ranks, weakest first; the order is the dust order of {@link EliteMobs#DUSTS}. */
public enum EliteTier {
    /**
     * The arguments are colour, health and damage multipliers, loot level, whether a boss bar
     * shows, the bar colour, the spawn sound id and its volume. TOUGH to BERSERKER must stay first
     * and in this order, or rolled ranks and epithets shift.
     */
    TOUGH(ChatFormatting.GREEN, 2.0, 1.25, 0, false, BossEvent.BossBarColor.GREEN, "entity.zombie_villager.converted", 1.0f),
    ELITE(ChatFormatting.AQUA, 3.0, 1.5, 1, false, BossEvent.BossBarColor.BLUE, "entity.evoker.prepare_summon", 1.2f),
    CHAMPION(ChatFormatting.LIGHT_PURPLE, 5.0, 2.0, 2, true, BossEvent.BossBarColor.PURPLE, "entity.ravager.roar", 1.5f),
    BERSERKER(ChatFormatting.GOLD, 8.0, 2.5, 3, true, BossEvent.BossBarColor.YELLOW, "entity.wither.spawn", 2.0f),
    /**
     * A circle's weights never roll Infernal, because they cover only the first four ranks. With
     * 25x health and Treachery's 4.0 it reaches 100 times a plain mob's health, and the stats test
     * adds a further 1.5x in the deepest circles.
     */
    INFERNAL(ChatFormatting.DARK_RED, 25.0, 4.0, 4, true, BossEvent.BossBarColor.RED, "entity.wither.death", 3.0f);

    private final ChatFormatting color;
    private final double healthMultiplier;
    private final double damageMultiplier;
    private final int lootLevel;
    private final boolean bossBar;
    private final BossEvent.BossBarColor bossBarColor;
    private final String spawnSound;
    private final float spawnSoundVolume;

    EliteTier(ChatFormatting color, double health, double damage, int lootLevel, boolean bossBar,
              BossEvent.BossBarColor bossBarColor, String spawnSound, float spawnSoundVolume) {
        this.color = color;
        this.healthMultiplier = health;
        this.damageMultiplier = damage;
        this.lootLevel = lootLevel;
        this.bossBar = bossBar;
        this.bossBarColor = bossBarColor;
        this.spawnSound = spawnSound;
        this.spawnSoundVolume = spawnSoundVolume;
    }

    public ChatFormatting getColor() { return color; }
    public double getHealthMultiplier() { return healthMultiplier; }
    public double getDamageMultiplier() { return damageMultiplier; }
    /**
     * Loot level equals the ordinal for every rank, from 0 for Tough to 4 for Infernal.
     */
    public int getLootLevel() { return lootLevel; }
    public boolean hasBossBar() { return bossBar; }
    public BossEvent.BossBarColor getBossBarColor() { return bossBarColor; }
    /** Every rank is armed: Tough elites get leather and a stone sword, the others better gear. */
    public boolean hasGear() { return true; }
    public boolean isInfernal() { return this == INFERNAL; }
    /** Sound id (minecraft namespace) played where the elite appears. */
    public String getSpawnSound() { return spawnSound; }
    public float getSpawnSoundVolume() { return spawnSoundVolume; }
}
