/*
 * Holds a fixed table of five upgrade tiers. Each tier has a display name, a colour, weapon-damage
 * and armor-point multipliers, and two ordered enchantment maps, one for weapons and one for
 * armor. fromDustItemId maps a dust item to a tier purely by position, so the order of these
 * constants must match EliteMobs.DUST_NAMES.
 */
package net.valreren.elitemobs;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Equipment upgrade tiers (ROUGH → ELITE → CHAMPION → BERSERKER → LUCIFER)
 * with their stat multipliers and bonus enchantments.
 */
public enum UpgradeTier {
	/**
	 * ROUGH and ELITE pass null maps, which the constructor replaces with empty maps so the
	 * getters never return null.
	 */
	ROUGH("Rough", Fmt.GREEN, 1.75, 2.0, null, null),
	ELITE("Elite", Fmt.GOLD, 2.5, 3.0, null, null),
	CHAMPION("Champion", Fmt.AQUA, 3.5, 4.0,
			enchant("sharpness", 2, "unbreaking", 2),
			enchant("protection", 2, "unbreaking", 2)),
	BERSERKER("Berserker", Fmt.DARK_RED, 5.0, 5.0,
			enchant("sharpness", 4, "fire_aspect", 2, "unbreaking", 3),
			enchant("protection", 4, "unbreaking", 3, "thorns", 2)),
	LUCIFER("Lucifer", Fmt.DARK_PURPLE, 7.0, 7.0,
			enchant("sharpness", 6, "fire_aspect", 3, "looting", 4, "mob_effect", 0, "unbreaking", 5),
			enchant("protection", 6, "unbreaking", 5, "thorns", 4, "respiration", 3));

	private final String displayName;
	private final Fmt color;
	private final double weaponDamageMult;
	private final double armorPointMult;
	private final Map<String, Integer> weaponEnchants;
	private final Map<String, Integer> armorEnchants;

	UpgradeTier(String displayName, Fmt color, double weaponDamageMult, double armorPointMult,
			Map<String, Integer> weaponEnchants, Map<String, Integer> armorEnchants) {
		this.displayName = displayName;
		this.color = color;
		this.weaponDamageMult = weaponDamageMult;
		this.armorPointMult = armorPointMult;
		this.weaponEnchants = weaponEnchants == null ? Collections.emptyMap() : weaponEnchants;
		this.armorEnchants = armorEnchants == null ? Collections.emptyMap() : armorEnchants;
	}

	/**
	 * Reads the arguments as name, level pairs, and LinkedHashMap keeps the listed order. A
	 * repeated name keeps its first position but takes the later level. An odd count throws
	 * ArrayIndexOutOfBoundsException, and a wrong type throws ClassCastException.
	 */
	private static Map<String, Integer> enchant(Object... kv) {
		LinkedHashMap<String, Integer> map = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			map.put((String) kv[i], (Integer) kv[i + 1]);
		}
		return map;
	}

	public String getDisplayName() {
		return displayName;
	}

	public Fmt getColor() {
		return color;
	}

	public double getWeaponDamageMult() {
		return weaponDamageMult;
	}

	public double getArmorPointMult() {
		return armorPointMult;
	}

	/**
	 * Returns the map held by the constant, not a copy.
	 */
	public Map<String, Integer> getWeaponBonusEnchants() {
		return weaponEnchants;
	}

	public Map<String, Integer> getArmorBonusEnchants() {
		return armorEnchants;
	}

	public boolean isLucifer() {
		return this == LUCIFER;
	}

	/** The tier at the same index as the dust item path in DUST_NAMES; null if the path isn't listed. */
	public static UpgradeTier fromDustItemId(String path) {
		// The first matching index i picks the i-th constant: index 0 gives ROUGH and 3 gives
		// BERSERKER. A match at an index past LUCIFER would throw ArrayIndexOutOfBoundsException.
		String[] names = EliteMobs.DUST_NAMES;
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(path)) {
				return values()[i];
			}
		}
		return null;
	}
}
