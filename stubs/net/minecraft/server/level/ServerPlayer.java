// Stand-in for Minecraft's ServerPlayer: the player on the server; chat goes to the client, and after dying it respawns at the overworld spawn.
package net.minecraft.server.level;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerPlayer extends Player {
    private static final Logger LOGGER = LoggerFactory.getLogger("Minecraft");
    private final MinecraftServer server;
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
    /** Operator level for commands; the single player is an operator. */
    public int permissionLevel = 4;

    /** A player standing at the level's spawn; add it with level.addNewPlayer(player). */
    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
        BlockPos spawn = level.getSharedSpawnPos();
        setPos(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5);
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    public void sendSystemMessage(Component message) {
        Minecraft.getInstance().receiveSystemMessage(message, false);
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, serverLevel(), this, permissionLevel);
    }

    /** Respawns at the overworld spawn with full health, no effects, fire or motion (the inventory is kept). */
    @Override
    protected void tickDeath() {
        LOGGER.info("{} died; respawning", getName().getString());
        ServerLevel overworld = server.overworld();
        if (level() != overworld) {
            serverLevel().removeEntity(this);
            overworld.addNewPlayer(this);
        }
        BlockPos spawn = overworld.getSharedSpawnPos();
        setPos(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5);
        setDeltaMovement(Vec3.ZERO);
        removeAllEffects();
        clearFire();
        setTicksFrozen(0);
        setHealth(getMaxHealth());
        deathTime = 0;
    }
}
