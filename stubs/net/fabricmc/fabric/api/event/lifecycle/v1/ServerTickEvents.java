// Stand-in for Fabric API's server tick events; the stand-in ServerLevel fires END_LEVEL_TICK.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.level.ServerLevel;

public final class ServerTickEvents {
    private ServerTickEvents() {}

    public static final Event<EndLevelTick> END_LEVEL_TICK = new Event<>(hs -> level -> {
        for (EndLevelTick h : hs) h.onEndTick(level);
    });

    @FunctionalInterface
    public interface EndLevelTick {
        void onEndTick(ServerLevel level);
    }
}
