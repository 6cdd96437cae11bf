/*
 * Registers the player commands behind the circle menu and a command that spawns elites, reading
 * and changing progress only through PlayerProgressionData. The menu sync packs the unlocked
 * circles, the active circle, the armor bits and the best XP level into two string arguments of
 * one translatable system message. Set switches the active circle only when progression allows it.
 * Spawning goes to EliteMobManager, with either a tier rolled there or a tier named in the
 * command.
 */
package net.valreren.elitemobs;

import java.util.Locale;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * {@code /elitemenu} syncs the circle menu ({@code elitemobs.menu_sync}), {@code /elitemenu set <n>}
 * enters an unlocked circle, and {@code /elitemobs spawn [tier]} (operators) calls an elite near
 * the player.
 */
public final class EliteCommand {
    private EliteCommand() {}

    /**
     * The level argument is bounded to 0..8, one less than the number of circles, so an index such
     * as 9 or -1 is rejected by the parser and set never sees it.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("elitemenu")
                .executes(c -> sync(c.getSource().getPlayerOrException()))
                .then(Commands.literal("set")
                        .then(Commands.argument("level", IntegerArgumentType.integer(0, DifficultyLevel.values().length - 1))
                                .executes(c -> set(c.getSource(), IntegerArgumentType.getInteger(c, "level"))))));
        // The requires check guards the whole /elitemobs tree, so a source that fails it gets no
        // spawn subcommand at all.
        dispatcher.register(Commands.literal("elitemobs")
                .requires(Compat.op())
                .then(Commands.literal("spawn")
                        .executes(c -> spawn(c.getSource(), null))
                        .then(Commands.argument("tier", StringArgumentType.word())
                                .executes(c -> spawn(c.getSource(), StringArgumentType.getString(c, "tier"))))));
    }

    /** Answers "active:bits" (one 1/0 per circle) and "armorBits:bestLevel", as EliteClient reads them. */
    private static int sync(ServerPlayer player) {
        PlayerProgressionData data = PlayerProgressionData.get(player);
        // One character per circle in ordinal order: an iron set and best level 15 in Limbo give
        // the arguments 0:111110000 and 2:15.
        StringBuilder bits = new StringBuilder();
        for (DifficultyLevel level : DifficultyLevel.values()) {
            bits.append(data.isUnlocked(level) ? '1' : '0');
        }
        player.sendSystemMessage(Component.translatable("elitemobs.menu_sync",
                data.getActiveLevel().getIndex() + ":" + bits,
                data.getArmorBits() + ":" + data.getBestLevel()));
        // Returning 1 reports success to Brigadier; once a player is found, sync has no failure
        // path.
        return 1;
    }

    private static int set(CommandSourceStack source, int index) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        DifficultyLevel level = DifficultyLevel.values()[index];
        // setActiveLevel does the unlock check itself, so a locked circle is refused here, the
        // active circle is left as it was and the result is 0.
        if (!PlayerProgressionData.get(player).setActiveLevel(level)) {
            source.sendFailure(Component.translatable("elitemobs.command.level_locked", level.getDisplayComponent()));
            return 0;
        }
        player.sendSystemMessage(Component.translatable("elitemobs.command.level_set", level.getDisplayComponent()));
        return 1;
    }

    private static int spawn(CommandSourceStack source, String tierName) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        boolean spawned;
        if (tierName == null) {
            // The tier is rolled from the player's circle; Limbo has none.
            spawned = EliteMobManager.spawnEliteNear(player);
        } else {
            EliteTier tier;
            try {
                // Matching ignores case, so champion and CHAMPION both name EliteTier.CHAMPION;
                // any other word throws and is reported as an unknown tier.
                tier = EliteTier.valueOf(tierName.toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException e) {
                source.sendFailure(Component.translatable("elitemobs.command.unknown_tier", tierName));
                return 0;
            }
            spawned = EliteMobManager.spawnEliteNear(player, tier);
        }
        // A false return ends here as spawn_failed with result 0, for instance when no safe spot
        // is found or when the tests ask for infernal.
        if (!spawned) {
            source.sendFailure(Component.translatable("elitemobs.command.spawn_failed"));
            return 0;
        }
        return 1;
    }
}
