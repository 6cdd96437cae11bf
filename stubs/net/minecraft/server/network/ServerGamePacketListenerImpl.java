// Stand-in for Minecraft's ServerGamePacketListenerImpl: the player's connection; the integrated client shares the server's state, so packets go nowhere.
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public ServerGamePacketListenerImpl(ServerPlayer player) {
    }

    public void send(Packet<?> packet) {
    }
}
