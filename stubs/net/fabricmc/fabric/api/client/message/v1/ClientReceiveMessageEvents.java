// Stand-in for Fabric API's client message events; the stand-in client fires ALLOW_GAME for each system message.
package net.fabricmc.fabric.api.client.message.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.network.chat.Component;

public final class ClientReceiveMessageEvents {
    private ClientReceiveMessageEvents() {}

    public static final Event<AllowGame> ALLOW_GAME = new Event<>(hs -> (message, overlay) -> {
        for (AllowGame h : hs) {
            if (!h.allowReceiveGameMessage(message, overlay)) return false;
        }
        return true;
    });

    @FunctionalInterface
    public interface AllowGame {
        boolean allowReceiveGameMessage(Component message, boolean overlay);
    }
}
