// Stand-in for Apotheosis' LootRarity: the rarities of affixed loot.
package dev.shadowsoffire.apotheosis.loot;

public enum LootRarity { MYTHIC }
