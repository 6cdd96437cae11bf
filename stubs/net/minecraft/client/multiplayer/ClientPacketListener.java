// Stand-in for Minecraft's ClientPacketListener: the client's link to the integrated server.
package net.minecraft.client.multiplayer;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import standin.Host;

public class ClientPacketListener {
    public void sendCommand(String command) {
        Host.get().command(command);
    }

    public CommandDispatcher<CommandSourceStack> getCommands() {
        return Host.get().server.getCommands().getDispatcher();
    }
}
