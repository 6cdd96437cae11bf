// Stand-in for the game's launch: Fabric Loader starting the mod, the integrated server with its one player, and the client, in one process.
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class Host {
    private static final List<String> LINES = Collections.synchronizedList(new ArrayList<>());
    private static Host instance;

    public final MinecraftServer server;
    public final ServerPlayer player;

    private Host() {
        server = new MinecraftServer();
        CommandRegistrationCallback.EVENT.invoker().register(server.getCommands().getDispatcher(),
                new CommandBuildContext() {}, Commands.CommandSelection.INTEGRATED);
        player = new ServerPlayer(server, server.overworld(), "Player");
        server.overworld().addNewPlayer(player);
    }

    /** Starts the game once: main entrypoints, the server and its player, the command registration, client entrypoints, the client. */
    public static synchronized Host start() {
        if (instance != null) return instance;
        for (Object entrypoint : Loader.entrypoints("main")) ((ModInitializer) entrypoint).onInitialize();
        instance = new Host();
        // Client entrypoints run here, after the server and its command registration. Fabric
        // instead runs them when the client starts, before any world's server exists.
        for (Object entrypoint : Loader.entrypoints("client")) ((ClientModInitializer) entrypoint).onInitializeClient();
        Minecraft.getInstance();
        return instance;
    }

    public static Host get() {
        return start();
    }

    /** N game ticks: the server's levels, then the client. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.tickServer();
            Minecraft.getInstance().tick();
        }
    }

    /** Runs a command as the player types it (no slash); returns the parse error, which the player also sees, or null. */
    public String command(String command) {
        CommandSourceStack source = player.createCommandSourceStack();
        try {
            server.getCommands().getDispatcher().execute(command, source);
            return null;
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
            return e.getMessage();
        }
    }

    /** The one print sink: stdout, and kept for lines(). */
    public static void out(String line) {
        LINES.add(line);
        System.out.println(line);
    }

    public static List<String> lines() {
        return LINES;
    }
}
