// Stand-in for Minecraft's Goal: one piece of mob behaviour, run each tick while it can be used.
package net.minecraft.world.entity.ai.goal;

public abstract class Goal {
    public abstract boolean canUse();

    public void tick() {
    }
}
