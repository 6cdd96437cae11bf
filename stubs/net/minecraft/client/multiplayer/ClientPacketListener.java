// Stand-in for Minecraft's ClientPacketListener: the client's link to the server it joined (the integrated one; with -Dstandin.server=vanilla, a server without mods).
package net.minecraft.client.multiplayer;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import standin.Host;

public class ClientPacketListener {
    /** A vanilla server's commands when the client joined one, else null (the integrated server's). */
    private final Commands vanilla = "vanilla".equals(System.getProperty("standin.server")) ? new Commands() : null;

    public void sendCommand(String command) {
        if (vanilla == null) Host.get().command(command);
        else vanilla.performPrefixedCommand(Host.get().player.createCommandSourceStack(), command);
    }

    public CommandDispatcher<CommandSourceStack> getCommands() {
        return (vanilla == null ? Host.get().server.getCommands() : vanilla).getDispatcher();
    }
}
