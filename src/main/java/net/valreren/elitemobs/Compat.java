/*
 * Static helpers wrap server-side Minecraft calls for the rest of the mod: identifiers, command
 * permission, world height, time of day, entity creation, damage and motion, sounds, boss bars, AI
 * goal access and inventory. The item-stack helpers read and write data components. They store an
 * upgrade tier string in the stack's custom data, raise or set enchantments found through the
 * level's registry, and attach attribute modifiers keyed by fixed elitemobs identifiers, so
 * reapplying one replaces the old value. The class holds no mutable state, so the methods can be
 * called in any order.
 */
package net.valreren.elitemobs;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.Prediction;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.animal.wolf.WolfSoundVariants;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.hurtingprojectile.LargeFireball;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.valreren.elitemobs.mixin.MobAccessor;

public final class Compat {
    /**
     * Key inside the stack's custom data compound where setUpgrade writes the tier string and
     * getUpgrade reads it back.
     */
    private static final String UPGRADE_KEY = "elitemobs_upgrade";

    private Compat() {}

    public static Identifier id(String ns, String path) {
        return Identifier.fromNamespaceAndPath(ns, path);
    }

    public static Predicate<CommandSourceStack> op() {
        return Commands.hasPermission(Commands.LEVEL_GAMEMASTERS);
    }

    public static MinecraftServer server(ServerPlayer p) {
        return p.level().getServer();
    }

    public static int minY(Level l) {
        return l.getMinY();
    }

    /**
     * getMaxY is the highest block Y, inclusive, so adding 1 gives an exclusive upper bound; a top
     * block at 319 yields 320.
     */
    public static int maxY(Level l) {
        return l.getMaxY() + 1;
    }

    public static boolean isNight(ServerLevel level) {
        return level.isDarkOutside();
    }

    public static void setNight(ServerLevel level) {
        MinecraftServer s = level.getServer();
        // The level only supplies the server. The command runs from the server's own source with
        // output suppressed, so no feedback message is sent.
        s.getCommands().performPrefixedCommand(s.createCommandSourceStack().withSuppressedOutput(), "time set 13000");
    }

    public static void ignite(Entity e, float seconds) {
        e.igniteForSeconds(seconds);
    }

    public static <T extends Entity> T create(EntityType<T> type, ServerLevel level) {
        return type.create(level, EntitySpawnReason.MOB_SUMMONED);
    }

    public static void hurt(ServerLevel level, Entity e, DamageSource src, float amount) {
        e.hurtServer(level, src, amount);
    }

    public static LargeFireball fireball(Level level, LivingEntity owner, Vec3 dir, int power) {
        return new LargeFireball(level, owner, dir, power);
    }

    public static void give(ServerPlayer p, ItemStack stack) {
        p.getInventory().placeItemBackInInventory(stack, Prediction.SERVER_ONLY);
    }

    public static void syncVelocity(Entity e) {
        // needsSync lets entity tracking push the new motion to watching clients. A player also
        // gets the motion packet on its own connection so that its client applies the change.
        e.needsSync = true;
        if (e instanceof ServerPlayer sp) {
            sp.connection.send(new ClientboundSetEntityMotionPacket(sp.getId(), sp.getDeltaMovement()));
        }
    }

    public static AABB box(BlockPos p) {
        // Covers the whole block cube; position (2, 64, -3) gives the box from (2, 64, -3) to (3,
        // 65, -2).
        return new AABB(p.getX(), p.getY(), p.getZ(), p.getX() + 1, p.getY() + 1, p.getZ() + 1);
    }

    public static SoundEvent howl() {
        // Despite the name, the sound returned is the classic wolf variant's adult growl.
        return SoundEvents.WOLF_SOUNDS.get(WolfSoundVariants.SoundSet.CLASSIC).adultSounds().growlSound().value();
    }

    /**
     * Together with the Holder overload below, callers can pass either form and receive a plain
     * SoundEvent.
     */
    public static SoundEvent snd(SoundEvent s) {
        return s;
    }

    public static SoundEvent snd(Holder<SoundEvent> h) {
        return h.value();
    }

    public static ServerBossEvent bossBar(Component name, BossEvent.BossBarColor color, BossEvent.BossBarOverlay overlay) {
        // A fresh random UUID per call gives each bar its own identity.
        return new ServerBossEvent(UUID.randomUUID(), name, color, overlay);
    }

    public static GoalSelector goals(Mob mob) {
        // The cast needs the MobAccessor mixin applied to Mob; without it this throws
        // ClassCastException.
        return ((MobAccessor) mob).elitemobs$goals();
    }

    public static GoalSelector targets(Mob mob) {
        return ((MobAccessor) mob).elitemobs$targets();
    }

    public static List<ItemStack> armor(Player p) {
        List<ItemStack> out = new ArrayList<>();
        // Order is feet, legs, chest, head, and empty slots are added as empty stacks, so the list
        // holds exactly four entries.
        for (EquipmentSlot s : new EquipmentSlot[]{EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD}) {
            out.add(p.getItemBySlot(s));
        }
        return out;
    }

    public static String itemPath(Item item) {
        return BuiltInRegistries.ITEM.getKey(item).getPath();
    }

    public static EquipmentSlot armorSlot(ItemStack stack) {
        // A slot is returned only when the stack equips into a humanoid armor slot and carries at
        // least one ARMOR modifier. An elytra, which equips to the chest with no armor modifier,
        // gives null.
        Equippable eq = stack.get(DataComponents.EQUIPPABLE);
        if (eq == null || eq.slot().getType() != EquipmentSlot.Type.HUMANOID_ARMOR) return null;
        ItemAttributeModifiers mods = stack.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY);
        for (ItemAttributeModifiers.Entry e : mods.modifiers()) {
            if (e.attribute().is(Attributes.ARMOR)) return eq.slot();
        }
        return null;
    }

    public static boolean isArmor(ItemStack stack) {
        // The empty check comes first, so an empty stack is never treated as armor.
        return !stack.isEmpty() && armorSlot(stack) != null;
    }

    public static boolean isWeapon(ItemStack stack) {
        // Only the five tool tags count, so tridents, bows and maces are not weapons here.
        return stack.is(ItemTags.SWORDS)
                || stack.is(ItemTags.AXES)
                || stack.is(ItemTags.PICKAXES)
                || stack.is(ItemTags.SHOVELS)
                || stack.is(ItemTags.HOES);
    }

    public static void setName(ItemStack stack, Component name) {
        stack.set(DataComponents.CUSTOM_NAME, name);
    }

    public static String getUpgrade(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        // A stack without custom data, or with custom data lacking the key, reads as the empty
        // string.
        if (data == null) return "";
        return data.copyTag().getStringOr(UPGRADE_KEY, "");
    }

    public static void setUpgrade(ItemStack stack, String tier) {
        // update edits the existing custom data compound, so other keys survive and only the
        // previous tier is overwritten.
        CustomData.update(DataComponents.CUSTOM_DATA, stack, t -> t.putString(UPGRADE_KEY, tier));
    }

    public static void enchant(Level level, ItemStack stack, String id, int lvl, boolean onlyRaise) {
        // The id is always taken in the minecraft namespace; an id unknown to the registry makes
        // the method return without changing the stack.
        Identifier loc = id("minecraft", id);
        ResourceKey<Enchantment> key = ResourceKey.create(Registries.ENCHANTMENT, loc);
        Holder<Enchantment> holder = level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).get(key).orElse(null);
        if (holder == null) return;
        ItemEnchantments.Mutable m = new ItemEnchantments.Mutable(
                stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY));
        // With onlyRaise, a higher existing level wins. Sharpness 5 plus lvl 3 stays 5, while
        // onlyRaise false sets it to 3.
        if (!onlyRaise || lvl > m.getLevel(holder)) m.set(holder, lvl);
        stack.set(DataComponents.ENCHANTMENTS, m.toImmutable());
    }

    /**
     * These UUIDs are never read; modifiers are keyed by the elitemobs
     * identifiers below.
     */
    private static final UUID WEAPON_UUID = UUID.fromString("6c1e9f0a-3a52-4c55-9d3e-5e1b7f2a9a01");
    private static final UUID ARMOR_UUID = UUID.fromString("6c1e9f0a-3a52-4c55-9d3e-5e1b7f2a9a02");

    public static void setUpgradeModifier(ItemStack stack, boolean weapon, double amount) {
        // The name becomes the modifier identifier elitemobs:weapon_upgrade or
        // elitemobs:armor_upgrade, which the loop below matches to drop an earlier copy.
        String name = weapon ? "weapon_upgrade" : "armor_upgrade";
        EquipmentSlot slot = weapon ? EquipmentSlot.MAINHAND : armorSlot(stack);
        // Armor that armorSlot does not recognise, and so returns null for, falls back to the
        // chest slot.
        if (slot == null) slot = EquipmentSlot.CHEST;
        ItemAttributeModifiers current = stack.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY);
        List<ItemAttributeModifiers.Entry> kept = new ArrayList<>();
        Identifier mid = id("elitemobs", name);
        // Drop any previous upgrade modifier so repeated upgrades replace rather than stack.
        for (ItemAttributeModifiers.Entry e : current.modifiers()) {
            if (!e.modifier().id().equals(mid)) kept.add(e);
        }
        // ADD_VALUE adds the amount as a flat bonus. An amount of 2.0 on a weapon adds 2 attack
        // damage.
        AttributeModifier mod = new AttributeModifier(mid, amount, AttributeModifier.Operation.ADD_VALUE);
        ItemAttributeModifiers base = new ItemAttributeModifiers(kept);
        // The slot group ties the modifier to the slot chosen above, so a weapon bonus applies
        // only while held in the main hand and an armor bonus only while worn.
        stack.set(
                DataComponents.ATTRIBUTE_MODIFIERS,
                base.withModifierAdded(
                        weapon ? Attributes.ATTACK_DAMAGE : Attributes.ARMOR,
                        mod,
                        EquipmentSlotGroup.bySlot(slot)));
    }
}
