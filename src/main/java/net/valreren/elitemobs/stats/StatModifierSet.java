/*
 * Builds a number from a base through a fluent chain of flat adds, multipliers and an optional
 * clamp. The set keeps its modifiers, so compute can be called repeatedly with the same result.
 */
package net.valreren.elitemobs.stats;

import java.util.ArrayList;
import java.util.List;

/** Composable stat modifier stack: flat adds, then multipliers, then a clamp. */
public final class StatModifierSet {
    private final double base;
    private final List<Double> additive = new ArrayList<>();
    private final List<Double> multiplicative = new ArrayList<>();
    private double min = Double.NEGATIVE_INFINITY;
    private double max = Double.POSITIVE_INFINITY;

    public StatModifierSet(double base) { this.base = base; }

    public StatModifierSet addFlat(double amount) { additive.add(amount); return this; }
    /**
     * 1.2 means +20%.
     */
    public StatModifierSet addMultiplier(double multiplier) { multiplicative.add(multiplier); return this; }
    public StatModifierSet clamp(double min, double max) { this.min = min; this.max = max; return this; }

    public double compute() {
        double value = base;
        for (double flat : additive) value += flat;
        for (double multiplier : multiplicative) value *= multiplier;
        // All flats apply before any multiplier, whatever the call order. Base 10, addFlat(2),
        // then multipliers 1.5 and 2 give 12 * 3 = 36, and clamp(0, 30) returns 30. Without clamp
        // the range is unbounded.
        return Math.max(min, Math.min(max, value));
    }
}
