/*
 * Registers client hooks that forward to EliteClient and keeps no state of its own.
 */
package net.valreren.elitemobs.fabric;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.valreren.elitemobs.client.EliteClient;

/** Client-side: the menu key, the client tick hook and the system message filter. */
public final class EliteMobsFabricClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        KeyMappingHelper.registerKeyMapping(EliteClient.OPEN_MENU_KEY);
        ClientTickEvents.END_CLIENT_TICK.register(mc -> EliteClient.onClientTick());
        // Returning false drops a game message. Overlay messages always pass, and any other
        // message is hidden when EliteClient.onSystemMessage returns true.
        ClientReceiveMessageEvents.ALLOW_GAME.register((message, overlay) ->
                overlay || !EliteClient.onSystemMessage(message));
    }
}
