// Stand-in for Minecraft's DamageSource: a damage kind and the entities behind it.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String msgId;
    private final Entity causingEntity;

    public DamageSource(String msgId, Entity directEntity, Entity causingEntity) {
        this.msgId = msgId;
        this.causingEntity = causingEntity;
    }

    public String getMsgId() { return msgId; }
    public Entity getEntity() { return causingEntity; }

    /** Fire kinds, which fire resistance stops. */
    public boolean isFire() {
        return msgId.equals("onFire") || msgId.equals("inFire") || msgId.equals("fireball");
    }

    @Override
    public String toString() {
        return "DamageSource{" + msgId + "}";
    }
}
