// Stand-in for Minecraft's AttributeInstance: an entity's base value of an attribute (worn and held items' modifiers are added by LivingEntity).
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public class AttributeInstance {
    private final Holder<Attribute> attribute;
    private double baseValue;

    public AttributeInstance(Holder<Attribute> attribute) {
        this.attribute = attribute;
        this.baseValue = attribute.value().getDefaultValue();
    }

    public double getBaseValue() { return baseValue; }

    public void setBaseValue(double v) { baseValue = v; }

    /** The base value, clamped to the attribute's range. */
    public double getValue() {
        // Minecraft's adds modifiers here; this only clamps.
        return attribute.value().sanitizeValue(baseValue);
    }
}
