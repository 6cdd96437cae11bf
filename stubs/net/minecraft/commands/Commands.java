// Stand-in for Minecraft's Commands: the server's command dispatcher with the vanilla commands the mod runs (time set, difficulty).
package net.minecraft.commands;

import java.util.Locale;
import java.util.function.Predicate;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Difficulty;

public class Commands {
    public static final int LEVEL_GAMEMASTERS = 2;

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Commands() {
        dispatcher.register(literal("time").requires(hasPermission(LEVEL_GAMEMASTERS))
                .then(literal("set").then(argument("time", IntegerArgumentType.integer(0)).executes(ctx -> {
                    int time = IntegerArgumentType.getInteger(ctx, "time");
                    for (ServerLevel level : ctx.getSource().getServer().getAllLevels()) level.setDayTime(time);
                    ctx.getSource().sendSuccess(() -> Component.literal("Set the time to " + time), true);
                    return time;
                }))));
        LiteralArgumentBuilder<CommandSourceStack> difficulty = literal("difficulty").requires(hasPermission(LEVEL_GAMEMASTERS));
        for (Difficulty d : Difficulty.values()) {
            String name = d.name().toLowerCase(Locale.ROOT);
            difficulty.then(literal(name).executes(ctx -> {
                // There is no check against the current difficulty; Minecraft's command fails when
                // it is already set.
                ctx.getSource().getServer().setDifficulty(d, true);
                ctx.getSource().sendSuccess(() -> Component.literal("The difficulty has been set to " + name), true);
                return 0;
            }));
        }
        dispatcher.register(difficulty);
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public static Predicate<CommandSourceStack> hasPermission(int level) {
        return source -> source.hasPermission(level);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    /** Runs a command line (a leading slash is dropped); a parse error goes back to the source as a failure. */
    public void performPrefixedCommand(CommandSourceStack source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        try {
            dispatcher.execute(line, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
        }
    }

    public enum CommandSelection { INTEGRATED }
}
