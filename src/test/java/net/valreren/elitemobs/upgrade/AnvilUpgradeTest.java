/*
 * Drives the anvil upgrade end to end: each case fills an AnvilMenu's two inputs for one shared
 * player, shift-clicks output slot 2 and reads the taken stack's modifiers and enchantments into
 * maps keyed by path strings. The player's levels persist across tests, so costs are checked
 * against a snapshot taken just before each forge. The last test calls Gear.apply directly to
 * check that it rewrites only modifiers in the elitemobs namespace.
 */
package net.valreren.elitemobs.upgrade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.valreren.elitemobs.EliteMobs;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Host;

/** The anvil job: a dust on a weapon or armour piece, through the stand-in anvil, the mixin applied by Mixin's transformer. */
class AnvilUpgradeTest {
    static ServerPlayer player;

    @BeforeAll
    static void start() {
        player = Host.start().player;
        // Leaves room for the upgrades here, at 35 or 20 levels each, all drawn from one pool
        // across the tests.
        player.giveExperienceLevels(500);
    }

    static Item dust(UpgradeTier tier) {
        // Indexes DUSTS by the tier's ordinal, so the list must follow UpgradeTier's declaration
        // order.
        return EliteMobs.DUSTS.get(tier.ordinal()).get();
    }

    /** Puts both stacks into the anvil and shift-clicks the result; returns what was taken. */
    static ItemStack forge(AnvilMenu menu, ItemStack left, ItemStack right) {
        menu.setItem(0, 0, left);
        menu.setItem(1, 0, right);
        // Filling the inputs lets the menu compute its output; quickMoveStack on slot 2 moves it
        // into the inventory like a shift-click and returns it, or an empty stack when there is no
        // result.
        return menu.quickMoveStack(player, 2);
    }

    /** "attribute modifier-id" to amount; a modifier stacked twice fails as a duplicate key. */
    static Map<String, Double> modifiers(ItemStack stack) {
        // Keys pair the attribute's path with the modifier's full id, e.g. "armor
        // elitemobs:forge_armor", so vanilla and forged modifiers on one attribute stay apart.
        return stack.get(DataComponents.ATTRIBUTE_MODIFIERS).modifiers().stream().collect(Collectors.toMap(
                e -> e.attribute().unwrapKey().get().identifier().getPath() + " " + e.modifier().id(), e -> e.modifier().amount()));
    }

    static Map<String, Integer> enchants(ItemStack stack) {
        ItemEnchantments ench = stack.get(DataComponents.ENCHANTMENTS);
        // Maps enchantment path to level; compared whole with a tier's bonus map, it demands
        // exactly those enchantments and no others.
        return ench.keySet().stream().collect(Collectors.toMap(h -> h.unwrapKey().get().identifier().getPath(), ench::getLevel));
    }

    /** Forges one stack and returns the result, checking the levels paid and the one dust used. */
    static ItemStack upgrade(Item item, UpgradeTier tier, int cost) {
        int level = player.experienceLevel;
        AnvilMenu menu = new AnvilMenu(0, player.getInventory());
        // Five dust, so that consuming one shows as 4 left in slot 1.
        ItemStack result = forge(menu, new ItemStack(item), new ItemStack(dust(tier), 5));
        List<ItemStack> slots = menu.getItems();
        // Slot 0 empty means the item was consumed; slot 2 empty means the result was taken.
        assertTrue(slots.get(0).isEmpty() && slots.get(2).isEmpty(), slots.toString());
        assertEquals(4, slots.get(1).getCount());
        assertEquals(level - cost, player.experienceLevel);
        assertEquals(tier, EquipmentUpgrader.getCurrentTier(result));
        String name = result.getHoverName().getString();
        assertTrue(name.endsWith(" [" + tier.getDisplayName() + "] " + item.getName().getString()), name);
        assertEquals(2, result.get(DataComponents.LORE).lines().size());
        return result;
    }

    @Test
    void championDustUpgradesSwordAndChestplate() {
        UpgradeTier t = UpgradeTier.CHAMPION;
        ItemStack sword = upgrade(Items.DIAMOND_SWORD, t, 35);
        // The forged bonus is 4.0 times (multiplier − 1): a multiplier of 1.5 must give 2.0, held
        // as its own modifier.
        assertEquals(4.0 * (t.getWeaponDamageMult() - 1.0), modifiers(sword).get("attack_damage elitemobs:forge_attack_damage"));
        assertTrue(modifiers(sword).containsKey("attack_damage minecraft:base_attack_damage"));
        assertEquals(t.getWeaponBonusEnchants(), enchants(sword));

        ItemStack chest = upgrade(Items.DIAMOND_CHESTPLATE, t, 35);
        assertEquals(3.0 * (t.getArmorPointMult() - 1.0), modifiers(chest).get("armor elitemobs:forge_armor"));
        // Every modifier, vanilla and forged, must be bound to the chest group, so the forge uses
        // the piece's own slot.
        assertTrue(chest.get(DataComponents.ATTRIBUTE_MODIFIERS).modifiers().stream()
                .allMatch(e -> e.slot() == EquipmentSlotGroup.CHEST));
        assertEquals(t.getArmorBonusEnchants(), enchants(chest));
    }

    @Test
    void lowerDustOnHigherTierAndDustOnOtherItemsGiveNoUpgrade() {
        ItemStack sword = upgrade(Items.IRON_SWORD, UpgradeTier.ELITE, 20);
        int level = player.experienceLevel;
        AnvilMenu refused = new AnvilMenu(0, player.getInventory());
        // ROUGH is below ELITE, so the anvil offers nothing to take.
        assertTrue(forge(refused, sword, new ItemStack(dust(UpgradeTier.ROUGH), 3)).isEmpty());
        // One list comparison checks both that slot 0 still holds the sword and that all 3 dust
        // remain.
        assertEquals(List.of(sword, 3), List.of(refused.getItems().get(0), refused.getItems().get(1).getCount()));
        // A shield is neither weapon nor armour: the stand-in's vanilla result (nothing) stands.
        AnvilMenu other = new AnvilMenu(0, player.getInventory());
        assertTrue(forge(other, new ItemStack(Items.SHIELD), new ItemStack(dust(UpgradeTier.LUCIFER))).isEmpty());
        // No cost is shown, and below, neither refused forge spent any levels.
        assertEquals(0, other.getCost());
        assertEquals(level, player.experienceLevel);
    }

    @Test
    void sameTierAgainRefreshesWithoutSecondPrefix() {
        ItemStack sword = upgrade(Items.IRON_SWORD, UpgradeTier.ELITE, 20);
        ItemStack again = forge(new AnvilMenu(0, player.getInventory()), sword, new ItemStack(dust(UpgradeTier.ELITE)));
        assertEquals(sword.getHoverName().getString(), again.getHoverName().getString());
        // Equal maps mean the forged modifiers were replaced, not added again; a doubled id would
        // also make toMap throw.
        assertEquals(modifiers(sword), modifiers(again));
    }

    @Test
    void gearApplyReplacesOnlyItsOwnNamespace() {
        ItemStack stack = new ItemStack(Items.DIAMOND_SWORD);
        ItemAttributeModifiers mods = stack.get(DataComponents.ATTRIBUTE_MODIFIERS)
                .withModifierAdded(Attributes.ARMOR, new AttributeModifier(Identifier.fromNamespaceAndPath("othermod", "bonus"),
                        1.0, AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
                .withModifierAdded(Attributes.ATTACK_SPEED, new AttributeModifier(Identifier.fromNamespaceAndPath("elitemobs", "forge_attack_speed"),
                        0.5, AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND);
        stack.set(DataComponents.ATTRIBUTE_MODIFIERS, mods);
        // Attribute names and amounts are parallel arrays; the zero for attack_speed is expected
        // below to leave no forge_attack_speed modifier at all.
        Gear.apply(stack, EquipmentSlot.MAINHAND, new String[]{"attack_damage", "attack_speed"}, new double[]{2.0, 0});
        Map<String, Double> after = modifiers(stack);
        assertEquals(1.0, after.get("armor othermod:bonus"));
        assertEquals(2.0, after.get("attack_damage elitemobs:forge_attack_damage"));
        assertTrue(after.containsKey("attack_damage minecraft:base_attack_damage") && !after.containsKey("attack_speed elitemobs:forge_attack_speed"), after.toString());
    }
}
