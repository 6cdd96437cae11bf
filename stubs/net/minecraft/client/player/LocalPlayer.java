// Stand-in for Minecraft's LocalPlayer: the player as the client sees it, with its connection to the server.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import standin.Host;

public class LocalPlayer extends Player {
    public final ClientPacketListener connection;

    public LocalPlayer(ClientLevel level, ClientPacketListener connection) {
        super(level, Host.get().player.getName().getString());
        this.connection = connection;
    }

    public void sendSystemMessage(Component message) {
        // The message is logged here. Minecraft shows it in chat.
        Host.out("[chat] " + message.getString());
    }
}
