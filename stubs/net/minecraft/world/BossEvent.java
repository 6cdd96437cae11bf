// Stand-in for Minecraft's BossEvent: a boss bar's name and progress.
package net.minecraft.world;

import java.util.UUID;
import net.minecraft.network.chat.Component;

public abstract class BossEvent {
    public enum BossBarColor { BLUE, RED, GREEN, YELLOW, PURPLE }

    public enum BossBarOverlay { PROGRESS, NOTCHED_10 }

    protected Component name;
    protected float progress = 1.0f;

    /**
     * The id, colour and overlay are dropped here, while Minecraft's BossEvent keeps them.
     */
    protected BossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        this.name = name;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }
}
