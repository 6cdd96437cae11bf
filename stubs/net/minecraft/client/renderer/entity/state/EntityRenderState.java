// Stand-in for Minecraft's EntityRenderState: what a frame needs to draw one entity.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class EntityRenderState {
    public float boundingBoxWidth;
    public float boundingBoxHeight;
    public boolean isInvisible;
    public ItemStack headItem = ItemStack.EMPTY;
    public int lightCoords;
    public float shadowRadius;
    public int outlineColor;
    public Component nameTag;
}
