// Stand-in for Minecraft's EquipmentSlotGroup: the slots an item's attribute modifier applies in.
package net.minecraft.world.entity;

public enum EquipmentSlotGroup {
    MAINHAND, FEET, LEGS, CHEST, HEAD;

    public boolean test(EquipmentSlot slot) { return slot.name().equals(name()); }

    public static EquipmentSlotGroup bySlot(EquipmentSlot slot) {
        // Throws for OFFHAND and BODY here, unlike Minecraft.
        return valueOf(slot.name());
    }
}
