/*
 * Holds a fixed list of thirteen affix instances, filled once by the static initializer, and
 * offers lookup by id and a weighted random pick that first decides whether an elite gets any
 * affix at all.
 */
package net.valreren.elitemobs.affixes;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Random;

import net.valreren.elitemobs.DifficultyLevel;
import net.valreren.elitemobs.EliteTier;
import net.valreren.elitemobs.affixes.impl.AbyssalAffix;
import net.valreren.elitemobs.affixes.impl.BlinkAffix;
import net.valreren.elitemobs.affixes.impl.BomberAffix;
import net.valreren.elitemobs.affixes.impl.BrutalAffix;
import net.valreren.elitemobs.affixes.impl.ElectrifyingAffix;
import net.valreren.elitemobs.affixes.impl.FrostboundAffix;
import net.valreren.elitemobs.affixes.impl.InfernalTouchAffix;
import net.valreren.elitemobs.affixes.impl.PlaguebringerAffix;
import net.valreren.elitemobs.affixes.impl.ReflectiveAffix;
import net.valreren.elitemobs.affixes.impl.RegeneratingAffix;
import net.valreren.elitemobs.affixes.impl.ShieldedAffix;
import net.valreren.elitemobs.affixes.impl.VampiricAffix;
import net.valreren.elitemobs.affixes.impl.WitheringAffix;

public final class AffixRegistry {
    private AffixRegistry() {}

    /**
     * Registration order matters: it sets each affix's slice of the cumulative range in roll and
     * which entry wins in byId when ids repeat.
     */
    private static final List<Affix> ALL = new ArrayList<>();
    static {
        register(new BrutalAffix());
        register(new InfernalTouchAffix());
        register(new ElectrifyingAffix());
        register(new BomberAffix());
        register(new PlaguebringerAffix());
        register(new BlinkAffix());
        register(new RegeneratingAffix());
        register(new ShieldedAffix());
        register(new ReflectiveAffix());
        register(new VampiricAffix());
        register(new FrostboundAffix());
        register(new AbyssalAffix());
        register(new WitheringAffix());
    }

    private static void register(Affix a) { ALL.add(a); }

    /**
     * Returns an unmodifiable copy, so callers cannot add to or reorder the registry.
     */
    public static List<Affix> all() { return List.copyOf(ALL); }

    public static Optional<Affix> byId(String id) {
        return ALL.stream().filter(a -> a.id().equals(id)).findFirst();
    }

    public static Optional<Affix> roll(Random rng, EliteTier tier, DifficultyLevel diff) {
        // Base chance an elite spawns with an affix, scales with tier + difficulty.
        int chance = 20 + tier.getLootLevel() * 15 + diff.getIndex() * 3;
        // Example: loot level 2 and difficulty index 5 give 20 + 30 + 15 = 65, so draws 0..64 pass
        // (65%); the cap of 90 leaves at least a 10% chance of no affix.
        if (rng.nextInt(100) >= Math.min(90, chance)) return Optional.empty();

        int total = ALL.stream().mapToInt(Affix::weight).sum();
        if (total <= 0) return Optional.empty();
        // Weighted pick: with weights 10, 5, 5 the total is 20, draws 0-9 pick the first, 10-14
        // the second and 15-19 the third; a zero-weight affix never matches.
        int roll = rng.nextInt(total);
        int acc = 0;
        for (Affix a : ALL) {
            acc += a.weight();
            if (roll < acc) return Optional.of(a);
        }
        return Optional.empty();
    }
}
