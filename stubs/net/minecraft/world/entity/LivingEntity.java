// Stand-in for Minecraft's LivingEntity: health and absorption, the damage path (ALLOW_DAMAGE, armour, resistance), death, effects, attributes and equipment.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity extends Entity {
    /** Ticks a dead entity stays in the level (its death animation) before it is removed. */
    public static final int DEATH_TICKS = 20;
    private static final Set<String> BYPASSES_ARMOR = Set.of("magic", "wither", "onFire", "freeze", "genericKill");

    private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health, absorption;
    public int deathTime;
    private LivingEntity lastHurtByMob;
    private int ticksFrozen;
    public float yBodyRot, yBodyRotO, yHeadRot, yHeadRotO;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        type.attributes.forEach((a, v) -> {
            AttributeInstance i = new AttributeInstance(a);
            i.setBaseValue(v);
            attributes.put(a, i);
        });
        health = (float) attributes.get(Attributes.MAX_HEALTH).getValue();
    }

    // ---- attributes ----

    public AttributeInstance getAttribute(Holder<Attribute> a) {
        return attributes.get(a);
    }

    /** The attribute's value plus the flat modifiers of the items worn or held in their slots. */
    public double getAttributeValue(Holder<Attribute> a) {
        AttributeInstance i = attributes.get(a);
        double v = i == null ? 0 : i.getValue();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemAttributeModifiers mods = getItemBySlot(slot).getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY);
            for (ItemAttributeModifiers.Entry e : mods.modifiers()) {
                // Only flat additions from items count, read again on every call, while Minecraft
                // applies all three modifier operations and adds or removes item modifiers on the
                // attribute when equipment changes.
                if (e.attribute().is(a) && e.slot().test(slot) && e.modifier().operation() == AttributeModifier.Operation.ADD_VALUE) v += e.modifier().amount();
            }
        }
        return v;
    }

    public int getArmorValue() { return (int) getAttributeValue(Attributes.ARMOR); }

    /** Movement per tick: the speed attribute with Speed and Slowness. */
    public double getSpeed() {
        double s = getAttributeValue(Attributes.MOVEMENT_SPEED);
        if (hasEffect(MobEffects.SPEED)) s *= 1 + 0.2 * (getEffect(MobEffects.SPEED).getAmplifier() + 1);
        if (hasEffect(MobEffects.SLOWNESS)) s *= Math.max(0, 1 - 0.15 * (getEffect(MobEffects.SLOWNESS).getAmplifier() + 1));
        return s;
    }

    /** Melee damage: the attack damage attribute with Strength and Weakness. */
    public float getAttackDamage() {
        double d = getAttributeValue(Attributes.ATTACK_DAMAGE);
        if (hasEffect(MobEffects.STRENGTH)) d += 3 * (getEffect(MobEffects.STRENGTH).getAmplifier() + 1);
        if (hasEffect(MobEffects.WEAKNESS)) d -= 4 * (getEffect(MobEffects.WEAKNESS).getAmplifier() + 1);
        return (float) Math.max(0, d);
    }

    // ---- health ----

    public float getHealth() { return health; }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public void setHealth(float h) { health = Math.max(0, Math.min(getMaxHealth(), h)); }
    public float getAbsorptionAmount() { return absorption; }
    public void setAbsorptionAmount(float a) { absorption = Math.max(0, a); }
    public LivingEntity getLastHurtByMob() { return lastHurtByMob; }

    public void heal(float amount) {
        if (!isDeadOrDying()) setHealth(health + amount);
    }

    public boolean isDeadOrDying() { return health <= 0; }

    public boolean isAlive() { return !isRemoved() && !isDeadOrDying(); }

    /**
     * Fires ALLOW_DAMAGE, then fire resistance, armour and Resistance reduce the amount; absorption
     * takes it first, then health. At zero health the entity is dying and is removed after DEATH_TICKS.
     */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // There is no hurt cooldown here, so every hit lands, while Minecraft ignores weaker hits
        // for a short time after a hit and also applies knockback.
        if (isRemoved() || isDeadOrDying()) return false;
        if (!ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(this, source, amount)) return false;
        if (source.isFire() && hasEffect(MobEffects.FIRE_RESISTANCE)) return false;
        if (!BYPASSES_ARMOR.contains(source.getMsgId())) {
            double armor = getArmorValue(), toughness = getAttributeValue(Attributes.ARMOR_TOUGHNESS);
            double effective = Math.max(armor * 0.2, Math.min(20, armor - amount / (2 + toughness / 4)));
            amount *= (float) (1 - effective / 25);
        }
        if (hasEffect(MobEffects.RESISTANCE) && !source.getMsgId().equals("genericKill")) {
            amount *= (float) Math.max(0, 1 - 0.2 * (getEffect(MobEffects.RESISTANCE).getAmplifier() + 1));
        }
        if (source.getEntity() instanceof LivingEntity attacker) lastHurtByMob = attacker;
        float absorbed = Math.min(absorption, amount);
        absorption -= absorbed;
        setHealth(health - (amount - absorbed));
        return true;
    }

    public void kill(ServerLevel level) {
        hurtServer(level, level.damageSources().genericKill(), Float.MAX_VALUE);
    }

    @Override
    public void tick() {
        if (isDeadOrDying()) {
            if (++deathTime >= DEATH_TICKS) tickDeath();
            return;
        }
        super.tick();
        tickEffects();
        if (ticksFrozen > 0) {
            if (ticksFrozen >= getTicksRequiredToFreeze() && tickCount % 40 == 0) hurtServer((ServerLevel) level(), level().damageSources().freeze(), 1.0f);
            ticksFrozen = Math.max(0, ticksFrozen - 2);
        }
        if (isAlive()) aiStep();
    }

    /** The death animation is over. */
    protected void tickDeath() {
        remove(RemovalReason.KILLED);
    }

    /**
     * The base does nothing here, while in Minecraft it drives the entity's travel, jumping and
     * pushing.
     */
    protected void aiStep() {
    }

    // ---- effects ----

    /** Adds the effect, or strengthens/lengthens the one it has; Absorption fills the absorption pool when added. */
    public boolean addEffect(MobEffectInstance e) {
        MobEffectInstance old = activeEffects.get(e.getEffect());
        if (old == null) activeEffects.put(e.getEffect(), e);
        else old.update(e);
        if (e.is(MobEffects.ABSORPTION)) setAbsorptionAmount(Math.max(absorption, 4 * (e.getAmplifier() + 1)));
        return true;
    }

    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect); }
    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(effect); }

    public boolean removeEffect(Holder<MobEffect> effect) {
        if (effect == MobEffects.ABSORPTION) absorption = 0;
        return activeEffects.remove(effect) != null;
    }

    public void removeAllEffects() {
        for (Holder<MobEffect> e : new ArrayList<>(activeEffects.keySet())) removeEffect(e);
    }

    /** Regeneration heals and Wither hurts 1 point every 50 / 40 ticks (halved per amplifier level); effects count down and run out. */
    private void tickEffects() {
        for (MobEffectInstance e : new ArrayList<>(activeEffects.values())) {
            int amp = e.getAmplifier();
            if (e.is(MobEffects.REGENERATION) && tickCount % Math.max(1, 50 >> amp) == 0) heal(1.0f);
            if (e.is(MobEffects.WITHER) && tickCount % Math.max(1, 40 >> amp) == 0) hurtServer((ServerLevel) level(), level().damageSources().wither(), 1.0f);
            if (!e.tick()) removeEffect(e.getEffect());
        }
    }

    /** No solid block on the straight line between the two entities' eyes. */
    public boolean hasLineOfSight(Entity e) {
        Vec3 from = new Vec3(getX(), getEyeY(), getZ()), to = new Vec3(e.getX(), e.getEyeY(), e.getZ());
        // This samples four points per block and tests whole solid blocks, while Minecraft clips a
        // ray against block collision shapes.
        int steps = (int) (from.distanceTo(to) * 4);
        for (int i = 1; i < steps; i++) {
            Vec3 p = from.add(to.subtract(from).scale(i / (double) steps));
            if (level().getBlockState(BlockPos.containing(p.x, p.y, p.z)).isSolid()) return false;
        }
        return true;
    }

    // ---- freezing ----

    /** Leather armour (the freeze-immune wearables) in any armour slot keeps it from freezing. */
    public boolean canFreeze() {
        // Only the four leather pieces are checked, while Minecraft reads the freeze-immune
        // wearables item tag.
        return Stream.of(EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET).map(s -> getItemBySlot(s).getItem())
                .noneMatch(List.of(Items.LEATHER_HELMET, Items.LEATHER_CHESTPLATE, Items.LEATHER_LEGGINGS, Items.LEATHER_BOOTS)::contains);
    }
    public int getTicksFrozen() { return ticksFrozen; }
    public void setTicksFrozen(int t) { ticksFrozen = t; }
    public int getTicksRequiredToFreeze() { return 140; }

    // ---- equipment ----

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }
}
