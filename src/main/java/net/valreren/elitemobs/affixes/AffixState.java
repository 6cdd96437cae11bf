package net.valreren.elitemobs.affixes;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.entity.PathfinderMob;

/**
 * Per-mob affix runtime state (cooldowns, one-shot flags).
 */
public final class AffixState {
    public final PathfinderMob mob;
    public final Affix affix;
    /**
     * A missing key reads as 0, which counts as expired.
     */
    private final Map<String, Integer> cooldown = new HashMap<>();
    private final Set<String> oneShot = new HashSet<>();

    public AffixState(PathfinderMob mob, Affix affix) {
        this.mob = mob;
        this.affix = affix;
    }

    public int getCooldown(String key) { return cooldown.getOrDefault(key, 0); }
    public void setCooldown(String key, int ticks) { cooldown.put(key, ticks); }

    /** Decrements while the cooldown is active and returns false; returns true once it is already zero. */
    public boolean tickCooldown(String key) {
        int v = getCooldown(key);
        if (v > 0) {
            cooldown.put(key, v - 1);
            return false;
        }
        return true;
    }

    /** Like {@link #tickCooldown} but for charge timers: decrements only while the
     *  cooldown is active and returns true exactly on the tick the cooldown reaches zero.
     *  Unlike tickCooldown it returns false on every tick after the cooldown has expired. */
    public boolean finishCharge(String key) {
        int v = getCooldown(key);
        if (v <= 0) return false;
        cooldown.put(key, v - 1);
        return v == 1;
    }

    /** Returns true the first time this flag is consumed. */
    public boolean consumeOnce(String flag) {
        return oneShot.add(flag);
    }

    public boolean hasFired(String flag) { return oneShot.contains(flag); }
}
