// Stand-in for Minecraft's Level: flat generated terrain kept in byte arrays per chunk, entities, time and explosions.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Level {
    private static final ResourceKey<Registry<Level>> DIMENSION = ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("dimension"));
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(DIMENSION, Identifier.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(DIMENSION, Identifier.withDefaultNamespace("the_end"));
    /** Chunks within this many chunks of the spawn or of a player count as loaded. */
    static final int LOADED_RADIUS = 8;

    public enum ExplosionInteraction { NONE, MOB, TNT }

    private final ResourceKey<Level> dimension;
    private final MinecraftServer server;
    private final int minY, height;
    /** Block id per height of a column not yet written to: the flat layers. */
    private final byte[] layers;
    private final Map<Long, byte[]> chunks = new HashMap<>();
    private long lastKey = Long.MIN_VALUE;
    private byte[] lastChunk;
    protected final List<Entity> entities = new ArrayList<>();
    protected final Map<UUID, Entity> byUuid = new HashMap<>();
    private final RandomSource random = RandomSource.create();
    private final DamageSources damageSources = new DamageSources();
    protected long gameTime, dayTime;

    public Level(MinecraftServer server, ResourceKey<Level> dimension) {
        this.server = server;
        this.dimension = dimension;
        this.minY = dimension == OVERWORLD ? -64 : 0;
        this.height = dimension == OVERWORLD ? 384 : 256;
        this.layers = new byte[height];
        for (int y = minY; y < minY + height; y++) layers[y - minY] = terrain(y).id;
    }

    private Block terrain(int y) {
        // Terrain here is fixed flat layers, while Minecraft generates varied terrain.
        if (dimension == OVERWORLD) return y == minY ? Blocks.BEDROCK : y < 60 ? Blocks.STONE : y < 63 ? Blocks.DIRT : y == 63 ? Blocks.GRASS_BLOCK : Blocks.AIR;
        if (dimension == NETHER) return y == 0 ? Blocks.BEDROCK : y < 64 ? Blocks.NETHERRACK : Blocks.AIR;
        return y >= 40 && y <= 63 ? Blocks.END_STONE : Blocks.AIR;
    }

    public ResourceKey<Level> dimension() { return dimension; }
    public MinecraftServer getServer() { return server; }
    public RegistryAccess registryAccess() { return RegistryAccess.BUILTIN; }
    public RandomSource getRandom() { return random; }
    public DamageSources damageSources() { return damageSources; }
    public Difficulty getDifficulty() { return server != null ? server.getDifficulty() : Difficulty.NORMAL; }

    // ---- blocks ----

    public int getMinY() { return minY; }
    public int getMaxY() { return minY + height - 1; }

    private static long chunkKey(int x, int z) {
        return ((long) (x >> 4) << 32) ^ ((z >> 4) & 0xFFFFFFFFL);
    }

    private int index(int x, int y, int z) {
        return ((y - minY) << 8) | ((z & 15) << 4) | (x & 15);
    }

    /** The chunk's block array, made from the layers on the first write; the last one used is remembered. */
    private byte[] chunk(int x, int z, boolean create) {
        long key = chunkKey(x, z);
        if (key != lastKey || lastChunk == null && create) {
            lastChunk = create ? chunks.computeIfAbsent(key, k -> {
                byte[] c = new byte[height << 8];
                for (int i = 0; i < c.length; i++) c[i] = layers[i >> 8];
                return c;
            }) : chunks.get(key);
            lastKey = key;
        }
        return lastChunk;
    }

    public BlockState getBlockState(BlockPos pos) {
        int y = pos.getY();
        // Outside the height this gives plain air, where Minecraft gives void air.
        if (y < minY || y >= minY + height) return Blocks.AIR.defaultBlockState();
        byte[] chunk = chunk(pos.getX(), pos.getZ(), false);
        return Block.byId(chunk == null ? layers[y - minY] : chunk[index(pos.getX(), y, pos.getZ())]).defaultBlockState();
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        int y = pos.getY();
        if (y < minY || y >= minY + height) return false;
        // The flags are ignored here, so no neighbour updates, client updates or light changes
        // follow, unlike in Minecraft.
        byte[] chunk = chunk(pos.getX(), pos.getZ(), true);
        int i = index(pos.getX(), y, pos.getZ());
        if (chunk[i] == state.getBlock().id) return false;
        chunk[i] = state.getBlock().id;
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    public boolean isEmptyBlock(BlockPos pos) {
        return getBlockState(pos).isAir();
    }

    /** Whether the chunk column holding block x, z is loaded: near the spawn or near a player of this level. */
    public boolean hasChunkAt(int x, int z) {
        // A fixed square of chunks counts as loaded here, while Minecraft uses its actual chunk
        // loading.
        if (Math.max(Math.abs(x >> 4), Math.abs(z >> 4)) <= LOADED_RADIUS) return true;
        for (Player p : players()) {
            BlockPos b = p.blockPosition();
            if (Math.max(Math.abs((x >> 4) - (b.getX() >> 4)), Math.abs((z >> 4) - (b.getZ() >> 4))) <= LOADED_RADIUS) return true;
        }
        return false;
    }

    private boolean anyBlock(AABB box, Predicate<BlockState> test) {
        for (BlockPos p : BlockPos.betweenClosed(BlockPos.containing(box.minX, box.minY, box.minZ),
                BlockPos.containing(box.maxX - 1.0E-7, box.maxY - 1.0E-7, box.maxZ - 1.0E-7))) {
            if (test.test(getBlockState(p))) return true;
        }
        return false;
    }

    /** True when no solid block overlaps the box (entities are not obstacles here). */
    public boolean noCollision(Entity entity, AABB box) {
        return !anyBlock(box, BlockState::isSolid);
    }

    public boolean containsAnyLiquid(AABB box) {
        return anyBlock(box, s -> s.getBlock().isLiquid());
    }

    // ---- time ----

    public long getGameTime() { return gameTime; }

    /** Night in a dimension with a sky cycle: day time 13000 to 23000. */
    public boolean isDarkOutside() {
        long t = dayTime % 24000L;
        return dimension == OVERWORLD && t >= 13000L && t < 23000L;
    }

    // ---- entities ----

    public boolean addFreshEntity(Entity e) {
        if (byUuid.containsKey(e.getUUID())) return false;
        e.setLevel(this);
        entities.add(e);
        byUuid.put(e.getUUID(), e);
        return true;
    }

    public void removeEntity(Entity e) {
        entities.remove(e);
        byUuid.remove(e.getUUID());
    }

    public List<? extends Player> players() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player p) out.add(p);
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, e -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            if (type.isInstance(e) && e.getBoundingBox().intersects(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        }
        return out;
    }

    /** Nearest player within range (negative: any distance); creativePlayers true leaves out creative and spectator players, else spectators only. */
    public Player getNearestPlayer(double x, double y, double z, double range, boolean creativePlayers) {
        Player best = null;
        double bestSq = range < 0 ? Double.MAX_VALUE : range * range;
        for (Player p : players()) {
            if (p.isSpectator() || creativePlayers && p.isCreative()) continue;
            double d = p.distanceToSqr(x, y, z);
            if (d <= bestSq) {
                best = p;
                bestSq = d;
            }
        }
        return best;
    }

    public Player getNearestPlayer(Entity from, double range) {
        return getNearestPlayer(from.getX(), from.getY(), from.getZ(), range, false);
    }

    // ---- effects ----

    public void playSound(Entity except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    /** A plain sphere: breaks the breakable blocks within the radius, may set fire, and hurts and pushes living entities within twice the radius. */
    public void explode(Entity source, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        int r = (int) Math.ceil(radius);
        BlockPos c = BlockPos.containing(x, y, z);
        // Blocks here break by distance alone, whatever their blast resistance, and drop nothing,
        // while Minecraft traces rays whose strength blast resistance uses up.
        if (interaction != ExplosionInteraction.NONE) {
            for (BlockPos p : BlockPos.betweenClosed(c.offset(-r, -r, -r), c.offset(r, r, r))) {
                if (p.distSqr(c) > radius * radius) continue;
                BlockState s = getBlockState(p);
                if (!s.isAir() && s.getDestroySpeed(this, p) >= 0) setBlock(p, Blocks.AIR.defaultBlockState(), 3);
            }
            if (fire) {
                for (BlockPos p : BlockPos.betweenClosed(c.offset(-r, -r, -r), c.offset(r, r, r))) {
                    if (p.distSqr(c) <= radius * radius && isEmptyBlock(p) && getBlockState(p.below()).isSolid() && random.nextInt(3) == 0) {
                        setBlock(p, Blocks.FIRE.defaultBlockState(), 3);
                    }
                }
            }
        }
        double reach = radius * 2;
        Vec3 centre = new Vec3(x, y, z);
        for (LivingEntity e : getEntitiesOfClass(LivingEntity.class, new AABB(x, y, z, x, y, z).inflate(reach + 1))) {
            double dist = e.position().distanceTo(centre);
            if (dist > reach) continue;
            // Impact here ignores blocks in the way, while Minecraft scales it by how much of the
            // entity the blast can reach.
            double impact = 1 - dist / reach;
            e.hurtServer((net.minecraft.server.level.ServerLevel) this, damageSources.explosion(source, source),
                    (float) ((impact * impact + impact) / 2 * 7 * reach + 1));
            e.push(e.position().subtract(centre).normalize().scale(impact));
        }
    }
}
