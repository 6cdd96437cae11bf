// Stand-in for Minecraft's MinecraftServer: the integrated server holding the overworld, nether and end.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final Commands commands = new Commands();
    private Difficulty difficulty = Difficulty.NORMAL;

    public MinecraftServer() {
        for (ResourceKey<Level> k : java.util.List.of(Level.OVERWORLD, Level.NETHER, Level.END)) levels.put(k, new ServerLevel(this, k));
    }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }
    public Commands getCommands() { return commands; }
    public Difficulty getDifficulty() { return difficulty; }

    public void setDifficulty(Difficulty difficulty, boolean forced) {
        // The forced flag is ignored and the change is not sent on; the game's server skips an
        // unforced change while the difficulty is locked.
        this.difficulty = difficulty;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this);
    }

    /** One game tick: each level ticks its entities and time, then fires END_LEVEL_TICK. */
    public void tickServer() {
        for (ServerLevel level : levels.values()) level.tick();
    }
}
