// Stand-in for Minecraft's DamageSources: makers for the damage kinds the game and the mod deal.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    /**
     * Each source here is a bare message id, while Minecraft builds sources from registered damage
     * types, whose tags decide fire, armour bypass and the like.
     */
    public DamageSource genericKill() { return new DamageSource("genericKill", null, null); }
    public DamageSource magic() { return new DamageSource("magic", null, null); }
    public DamageSource wither() { return new DamageSource("wither", null, null); }
    public DamageSource onFire() { return new DamageSource("onFire", null, null); }
    public DamageSource freeze() { return new DamageSource("freeze", null, null); }
    public DamageSource lightningBolt() { return new DamageSource("lightningBolt", null, null); }
    public DamageSource thorns(Entity source) { return new DamageSource("thorns", source, source); }
    public DamageSource mobAttack(LivingEntity mob) { return new DamageSource("mob", mob, mob); }
    public DamageSource playerAttack(Player player) { return new DamageSource("player", player, player); }
    public DamageSource explosion(Entity direct, Entity causing) { return new DamageSource("explosion", direct, causing); }
    public DamageSource fireball(Entity fireball, Entity owner) { return new DamageSource("fireball", fireball, owner); }
}
