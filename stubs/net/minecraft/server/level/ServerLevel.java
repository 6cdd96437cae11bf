// Stand-in for Minecraft's ServerLevel: a server-side level that ticks its entities and time, then fires END_LEVEL_TICK.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final BlockPos spawnPos;

    /** The spawn is the block above the highest generated block of column 0, 0. */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(server, dimension);
        int y = getMaxY();
        while (y > getMinY() && isEmptyBlock(new BlockPos(0, y, 0))) y--;
        spawnPos = new BlockPos(0, y + 1, 0);
    }

    public void tick() {
        for (Entity e : new ArrayList<>(entities)) {
            if (!e.isRemoved()) e.tick();
        }
        gameTime++;
        // Day time always advances here; the game skips this when the daylight-cycle game rule is
        // off.
        dayTime++;
        ServerTickEvents.END_LEVEL_TICK.invoker().onEndTick(this);
    }

    public void setDayTime(long time) {
        dayTime = time;
    }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    public void addNewPlayer(ServerPlayer player) {
        addFreshEntity(player);
    }

    public BlockPos getSharedSpawnPos() {
        return spawnPos;
    }

    public Iterable<Entity> getAllEntities() {
        return new ArrayList<>(entities);
    }

    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        // Sends nothing and returns 0; the game's version sends to nearby players and returns how
        // many received them.
        return 0;
    }
}
