// Stand-in for Minecraft's EntityRenderDispatcher: reads an entity into the state a frame draws.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;

public class EntityRenderDispatcher {
    public EntityRenderState extractEntity(Entity entity, float partialTick) {
        // Fills only size, invisibility and head item, not the full state Minecraft's renderers
        // extract.
        EntityRenderState state = new EntityRenderState();
        state.boundingBoxWidth = entity.getBbWidth();
        state.boundingBoxHeight = entity.getBbHeight();
        state.isInvisible = entity.isInvisible();
        if (entity instanceof LivingEntity living) state.headItem = living.getItemBySlot(EquipmentSlot.HEAD);
        return state;
    }
}
