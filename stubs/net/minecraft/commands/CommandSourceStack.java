// Stand-in for Minecraft's CommandSourceStack: who runs a command (a player or the server), where, and with what permission.
package net.minecraft.commands;

import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import standin.Host;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerLevel level;
    private final ServerPlayer player;
    private final int permissionLevel;
    private final boolean silent;

    /** The server's own source: the overworld, full permission. */
    public CommandSourceStack(MinecraftServer server) {
        this(server, server.overworld(), null, 4);
    }

    public CommandSourceStack(MinecraftServer server, ServerLevel level, ServerPlayer player, int permissionLevel) {
        this(server, level, player, permissionLevel, false);
    }

    private CommandSourceStack(MinecraftServer server, ServerLevel level, ServerPlayer player, int permissionLevel, boolean silent) {
        this.server = server;
        this.level = level;
        this.player = player;
        this.permissionLevel = permissionLevel;
        this.silent = silent;
    }

    public CommandSourceStack withSuppressedOutput() {
        return new CommandSourceStack(server, level, player, permissionLevel, true);
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        // broadcastToAdmins is ignored; Minecraft's also relays the success to other operators
        // when it is true.
        if (!silent) send(message.get());
    }

    public void sendFailure(Component message) {
        if (!silent) send(message);
    }

    // A player reads it in chat; the server's own source writes to the log.
    private void send(Component message) {
        if (player != null) player.sendSystemMessage(message);
        else Host.out("[server] " + message.getString());
    }
}
