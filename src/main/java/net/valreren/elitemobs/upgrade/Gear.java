/*
 * Rewrites item data components for the upgrade system. apply swaps the mod's own attribute
 * modifiers for new ones on one slot, lore replaces the lore list, and apotheosis tests for
 * components from one namespace. All methods are static and change the passed ItemStack in place.
 */
package net.valreren.elitemobs.upgrade;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.ItemLore;

/**
 * Item modifier toolkit: writes attribute modifiers and lore as data components.
 */
public final class Gear {
    private Gear() {}

    /** Maps our attribute keys onto MC attributes. */
    private static Holder<Attribute> attribute(String id) {
        return switch (id) {
            case "attack_damage" -> Attributes.ATTACK_DAMAGE;
            case "attack_speed" -> Attributes.ATTACK_SPEED;
            case "armor" -> Attributes.ARMOR;
            case "armor_toughness" -> Attributes.ARMOR_TOUGHNESS;
            case "max_health" -> Attributes.MAX_HEALTH;
            // Any unlisted key maps to knockback resistance, including the knockback_resistance
            // key that EquipmentUpgrader passes.
            default -> Attributes.KNOCKBACK_RESISTANCE;
        };
    }

    /** True for modifier names that belong to this mod. */
    private static boolean ours(String name) {
        return name.startsWith("elitemobs") || name.equals("weapon_upgrade") || name.equals("armor_upgrade");
    }

    /** Deterministic per-(attribute, slot) id. */
    private static UUID uuid(String attr, EquipmentSlot slot) {
        return UUID.nameUUIDFromBytes(("elitemobs:" + attr + ":" + slot.getName())
                .getBytes(StandardCharsets.UTF_8));
    }

    /** Replaces the item's modifiers in the "elitemobs" namespace with the given
     *  ones; modifiers from other namespaces are kept. Zero amounts are skipped. */
    public static void apply(ItemStack stack, EquipmentSlot slot, String[] attrs, double[] amounts) {
        // Items without the component start from the empty modifier set.
        ItemAttributeModifiers current = stack.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY);
        List<ItemAttributeModifiers.Entry> kept = new ArrayList<>();
        for (ItemAttributeModifiers.Entry e : current.modifiers()) {
            // Dropping every elitemobs-namespaced entry first makes upgrades replace rather than
            // stack, so going from ROUGH to ELITE leaves only the ELITE values.
            if (!e.modifier().id().getNamespace().equals("elitemobs")) kept.add(e);
        }
        ItemAttributeModifiers out = new ItemAttributeModifiers(kept);
        for (int i = 0; i < attrs.length; i++) {
            // Zero amounts add nothing. ATTACK_SPEED is 0.0 for the first two tiers, so those
            // weapons get no attack-speed modifier.
            if (amounts[i] == 0) continue;
            // Each id is elitemobs:forge_<key>, one per attribute. ADD_VALUE adds the amount to
            // the attribute while the item sits in that slot's group.
            AttributeModifier mod = new AttributeModifier(Identifier.fromNamespaceAndPath("elitemobs",
                    "forge_" + attrs[i]), amounts[i], AttributeModifier.Operation.ADD_VALUE);
            out = out.withModifierAdded(attribute(attrs[i]), mod, EquipmentSlotGroup.bySlot(slot));
        }
        stack.set(DataComponents.ATTRIBUTE_MODIFIERS, out);
    }

    public static void lore(ItemStack stack, List<Component> lines) {
        // Overwrites the whole lore component, discarding any earlier lines.
        stack.set(DataComponents.LORE, new ItemLore(lines));
    }

    /** True if the item carries any data component from the "apotheosis" namespace. */
    public static boolean apotheosis(ItemStack stack) {
        for (DataComponentType<?> type : stack.getComponents().keySet())
            if (String.valueOf(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type)).startsWith("apotheosis:"))
                return true;
        return false;
    }
}
