package net.valreren.elitemobs.upgrade;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.valreren.elitemobs.Compat;

/**
 * Anvil Upgrades:
 *  Put a dust on a weapon or armor piece at an anvil -> the item takes the dust's
 *  tier, tracked in data components. Each tier sets stat modifiers, merges bonus
 *  enchants into the item, gives the name a rank prefix + tier color, and writes
 *  a lore block with the rank. The anvil cost scales with the tier applied.
 */
public class EquipmentUpgrader {

    // =================================================================
    //  Stat tables (indexed by tier.ordinal())
    // =================================================================

    /** Flat attack-speed bonus. */
    private static final double[] ATTACK_SPEED    = {0.0, 0.0, 0.15, 0.3, 0.5};
    /** Gear.apply replaces these attributes each time, so every entry carries the
     *  full bonus of that tier. */
    private static final double[] TOUGHNESS       = {1.0, 2.0, 3.0, 4.0, 6.0};
    private static final double[] HEALTH          = {0.0, 1.0, 2.0, 4.0, 6.0};
    private static final double[] KNOCKBACK       = {0.0, 0.0, 0.05, 0.1, 0.15};

    /** Rank glyphs prepended to the item name. */
    private static final String[] SYMBOL = {"◇", "◆", "✦", "✸", "☠"};
    private static final String STAR = "★";

    // =================================================================
    //  Eligibility
    // =================================================================

    /** Weapons and armor can be upgraded. */
    public static boolean isUpgradable(ItemStack stack) {
        return isWeapon(stack) || isArmor(stack);
    }

    public static boolean isWeapon(ItemStack stack) { return Compat.isWeapon(stack); }
    public static boolean isArmor(ItemStack stack)  { return Compat.isArmor(stack); }

    /** The upgrade already stored on the item, or null if it has none / unknown. */
    public static UpgradeTier getCurrentTier(ItemStack stack) {
        String name = Compat.getUpgrade(stack);
        if (name.isEmpty()) return null;
        // Unknown names stored by other versions give null rather than an exception.
        try { return UpgradeTier.valueOf(name); } catch (IllegalArgumentException ignored) { return null; }
    }

    // =================================================================
    //  Application
    // =================================================================

    /** Returns a copy of {@code input} upgraded to {@code tier}. */
    public static ItemStack applyUpgrade(ItemStack input, UpgradeTier tier, Level level) {
        // The input stack is never modified, since the anvil's left slot still holds it.
        ItemStack result = input.copy();
        Compat.setUpgrade(result, tier.name());
        int stage = tier.ordinal();
        Component rank = Component.translatable("elitemobs.upgrade_tier." + tier.name().toLowerCase(Locale.ROOT));

        // ---- Identity: rank glyph + tiered name --------------------------------
        if (!Gear.apotheosis(result)) {
            // Strip any prior rank prefix first, or each upgrade stacks another
            // "[Rank]" onto the existing one.
            String cleanName = result.getHoverName().getString().replaceAll("^(?:\\S{1,2} )?\\[.*?\\]\\s*", "");
            Compat.setName(result, Component.literal(SYMBOL[stage] + " [")
                    .append(rank).append("] " + cleanName)
                    .withStyle(tier.getColor(), ChatFormatting.BOLD));
        }

        // ---- Enchants + stats ---------------------------------------------------
        if (isWeapon(result)) {
            Gear.apply(result, EquipmentSlot.MAINHAND,
                    new String[]{"attack_damage", "attack_speed"},
                    new double[]{4.0 * (tier.getWeaponDamageMult() - 1.0), ATTACK_SPEED[stage]});
            mergeEnchants(level, result, tier.getWeaponBonusEnchants());
        } else if (isArmor(result)) {
            // Falls back to the chest slot when the armor slot is unknown.
            EquipmentSlot slot = Compat.armorSlot(result);
            Gear.apply(result, slot != null ? slot : EquipmentSlot.CHEST,
                    new String[]{"armor", "armor_toughness", "max_health", "knockback_resistance"},
                    new double[]{3.0 * (tier.getArmorPointMult() - 1.0),
                            TOUGHNESS[stage], HEALTH[stage], KNOCKBACK[stage]});
            mergeEnchants(level, result, tier.getArmorBonusEnchants());
        }

        // ---- Lore: rank stars + the tier line -------------------------
        List<Component> lore = new ArrayList<>();
        // The stars are filled up to the tier and the rest are grey, five in total. For example,
        // CHAMPION shows ★★★ followed by ★★.
        lore.add(Component.literal(STAR.repeat(stage + 1)).withStyle(tier.getColor())
                .append(Component.literal(STAR.repeat(4 - stage)).withStyle(ChatFormatting.DARK_GRAY))
                .append(Component.literal(" ")
                        .append(Component.translatableWithFallback("elitemobs.forge.lore.rank", "Infernal Forge: %s", rank))
                        .withStyle(tier.getColor()))
                .withStyle(s -> s.withItalic(false)));
        lore.add(Component.translatable("elitemobs.forge.lore." + tier.name().toLowerCase(Locale.ROOT))
                .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        // Replaces any existing lore entirely.
        Gear.lore(result, lore);
        return result;
    }

    private static void mergeEnchants(Level level, ItemStack stack, Map<String, Integer> bonus) {
        for (Map.Entry<String, Integer> e : bonus.entrySet()) {
            // The true flag is passed so the bonus merges with the existing enchants.
            Compat.enchant(level, stack, e.getKey(), e.getValue(), true);
        }
    }

    // =================================================================
    //  Anvil resolution
    // =================================================================

    public record AnvilResult(ItemStack output, int cost) {}

    /** The anvil-combination rule. Returns null if this isn't an upgrade at all,
     *  or if the item already carries a higher tier than the dust. */
    public static AnvilResult anvil(ItemStack base, ItemStack dust, Level level) {
        if (base.isEmpty() || dust.isEmpty() || !isUpgradable(base)) return null;
        UpgradeTier tier = UpgradeTier.fromDustItemId(Compat.itemPath(dust.getItem()));
        if (tier == null) return null;

        UpgradeTier current = getCurrentTier(base);
        // The same or a lower tier is let through, so a tier can be re-applied. That refreshes
        // stats and name.
        if (current != null && current.ordinal() > tier.ordinal()) return null;

        // The switch is exhaustive over UpgradeTier, so a new tier must add a cost here.
        int cost = switch (tier) {
            case ROUGH -> 10; case ELITE -> 20; case CHAMPION -> 35;
            case BERSERKER -> 55; case LUCIFER -> 80;
        };
        return new AnvilResult(applyUpgrade(base, tier, level), cost);
    }
}
