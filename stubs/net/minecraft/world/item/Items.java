// Stand-in for Minecraft's Items: the vanilla items the code and the console use, with their default components.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    private Items() {}

    public static final Item AIR = item("air");
    public static final Item LEATHER_HELMET = armor("leather_helmet", EquipmentSlot.HEAD, 1, 0, 0);
    public static final Item LEATHER_CHESTPLATE = armor("leather_chestplate", EquipmentSlot.CHEST, 3, 0, 0);
    public static final Item LEATHER_LEGGINGS = armor("leather_leggings", EquipmentSlot.LEGS, 2, 0, 0);
    public static final Item LEATHER_BOOTS = armor("leather_boots", EquipmentSlot.FEET, 1, 0, 0);
    public static final Item IRON_HELMET = armor("iron_helmet", EquipmentSlot.HEAD, 2, 0, 0);
    public static final Item IRON_CHESTPLATE = armor("iron_chestplate", EquipmentSlot.CHEST, 6, 0, 0);
    public static final Item IRON_LEGGINGS = armor("iron_leggings", EquipmentSlot.LEGS, 5, 0, 0);
    public static final Item IRON_BOOTS = armor("iron_boots", EquipmentSlot.FEET, 2, 0, 0);
    public static final Item DIAMOND_HELMET = armor("diamond_helmet", EquipmentSlot.HEAD, 3, 2, 0);
    public static final Item DIAMOND_CHESTPLATE = armor("diamond_chestplate", EquipmentSlot.CHEST, 8, 2, 0);
    public static final Item DIAMOND_LEGGINGS = armor("diamond_leggings", EquipmentSlot.LEGS, 6, 2, 0);
    public static final Item DIAMOND_BOOTS = armor("diamond_boots", EquipmentSlot.FEET, 3, 2, 0);
    public static final Item NETHERITE_HELMET = armor("netherite_helmet", EquipmentSlot.HEAD, 3, 3, 0.1);
    public static final Item NETHERITE_CHESTPLATE = armor("netherite_chestplate", EquipmentSlot.CHEST, 8, 3, 0.1);
    public static final Item NETHERITE_LEGGINGS = armor("netherite_leggings", EquipmentSlot.LEGS, 6, 3, 0.1);
    public static final Item NETHERITE_BOOTS = armor("netherite_boots", EquipmentSlot.FEET, 3, 3, 0.1);
    public static final Item STONE_SWORD = weapon("stone_sword", ItemTags.SWORDS, 4, -2.4);
    public static final Item IRON_SWORD = weapon("iron_sword", ItemTags.SWORDS, 5, -2.4);
    public static final Item DIAMOND_SWORD = weapon("diamond_sword", ItemTags.SWORDS, 6, -2.4);
    public static final Item NETHERITE_SWORD = weapon("netherite_sword", ItemTags.SWORDS, 7, -2.4);
    public static final Item IRON_AXE = weapon("iron_axe", ItemTags.AXES, 8, -3.1);
    public static final Item DIAMOND_AXE = weapon("diamond_axe", ItemTags.AXES, 8, -3.0);
    public static final Item NETHERITE_AXE = weapon("netherite_axe", ItemTags.AXES, 9, -3.0);
    /**
     * The shield has no durability component here, while Minecraft's shield can be damaged and
     * break.
     */
    public static final Item SHIELD = register("shield", new Item.Properties().stacksTo(1));
    public static final Item SOUL_SAND = block("soul_sand", Blocks.SOUL_SAND);
    /**
     * This is a plain block item here, while Minecraft's dragon head item also has a wall form and
     * can be worn on the head.
     */
    public static final Item DRAGON_HEAD = block("dragon_head", Blocks.DRAGON_HEAD);
    /**
     * These blocks are plain items here, so their description ids start with item. rather than
     * block. and they carry no block, while in Minecraft they are block items.
     */
    public static final Item ZOMBIE_HEAD = item("zombie_head");
    public static final Item ANVIL = item("anvil");
    public static final Item TNT = item("tnt");
    public static final Item SOUL_LANTERN = item("soul_lantern");
    public static final Item BLUE_ICE = item("blue_ice");
    public static final Item END_ROD = item("end_rod");
    public static final Item WITHER_ROSE = item("wither_rose");
    public static final Item BLAZE_POWDER = item("blaze_powder");
    public static final Item CLOCK = item("clock");
    public static final Item ENDER_EYE = item("ender_eye");
    public static final Item ENDER_PEARL = register("ender_pearl", new Item.Properties().stacksTo(16));
    public static final Item EXPERIENCE_BOTTLE = item("experience_bottle");
    public static final Item FIRE_CHARGE = item("fire_charge");
    public static final Item GHAST_TEAR = item("ghast_tear");
    public static final Item GLISTERING_MELON_SLICE = item("glistering_melon_slice");
    public static final Item GLOWSTONE_DUST = item("glowstone_dust");
    public static final Item PRISMARINE_SHARD = item("prismarine_shard");
    public static final Item ROTTEN_FLESH = item("rotten_flesh");
    public static final Item WRITABLE_BOOK = register("writable_book", new Item.Properties().stacksTo(1));

    private static Identifier id(String name) { return Identifier.withDefaultNamespace(name); }

    private static Item register(String name, Item.Properties p) {
        return Registry.register(BuiltInRegistries.ITEM, id(name), new Item(p.setId(ResourceKey.create(Registries.ITEM, id(name)))));
    }

    private static Item item(String name) { return register(name, new Item.Properties()); }

    private static Item block(String name, Block block) {
        return Registry.register(BuiltInRegistries.ITEM, id(name),
                new BlockItem(block, new Item.Properties().setId(ResourceKey.create(Registries.ITEM, id(name)))));
    }

    /** Worn in the slot, giving armour (and toughness, knockback resistance) there. */
    private static Item armor(String name, EquipmentSlot slot, double armor, double toughness, double knockback) {
        EquipmentSlotGroup group = EquipmentSlotGroup.bySlot(slot);
        Identifier mid = id("armor." + name.substring(name.indexOf('_') + 1));
        ItemAttributeModifiers mods = ItemAttributeModifiers.EMPTY
                .withModifierAdded(Attributes.ARMOR, new AttributeModifier(mid, armor, AttributeModifier.Operation.ADD_VALUE), group);
        if (toughness > 0) mods = mods.withModifierAdded(Attributes.ARMOR_TOUGHNESS, new AttributeModifier(mid, toughness, AttributeModifier.Operation.ADD_VALUE), group);
        if (knockback > 0) mods = mods.withModifierAdded(Attributes.KNOCKBACK_RESISTANCE, new AttributeModifier(mid, knockback, AttributeModifier.Operation.ADD_VALUE), group);
        // Armour gets no durability component here, while Minecraft's armour pieces have a maximum
        // damage and can break; the equippable component here keeps only the slot.
        return register(name, new Item.Properties().stacksTo(1)
                .component(DataComponents.EQUIPPABLE, new Equippable(slot))
                .component(DataComponents.ATTRIBUTE_MODIFIERS, mods));
    }

    /** A tool in the tag, adding attack damage and speed in the main hand. */
    private static Item weapon(String name, TagKey<Item> tag, double damage, double speed) {
        ItemAttributeModifiers mods = ItemAttributeModifiers.EMPTY
                .withModifierAdded(Attributes.ATTACK_DAMAGE, new AttributeModifier(id("base_attack_damage"), damage, AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
                .withModifierAdded(Attributes.ATTACK_SPEED, new AttributeModifier(id("base_attack_speed"), speed, AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND);
        // Weapons here also lack the durability and tool components that Minecraft's swords and
        // axes carry.
        Item item = register(name, new Item.Properties().stacksTo(1).component(DataComponents.ATTRIBUTE_MODIFIERS, mods));
        BuiltInRegistries.ITEM.tag(item, tag);
        return item;
    }
}
