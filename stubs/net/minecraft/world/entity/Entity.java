// Stand-in for Minecraft's Entity: position, motion with simple gravity and ground friction, fire, tags, name and removal.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static int nextId = 1;

    public enum RemovalReason { KILLED, DISCARDED }

    private final EntityType<?> type;
    private Level level;
    private int id = nextId++;
    private final UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private Vec3 deltaMovement = Vec3.ZERO;
    protected boolean onGround;
    private boolean noGravity;
    private RemovalReason removalReason;
    private final Set<String> tags = new HashSet<>();
    private Component customName;
    private boolean invisible;
    private int remainingFireTicks;
    public int tickCount;
    public boolean needsSync;
    public float yRotO, xRotO;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }

    // ---- position and motion ----

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public double getEyeY() { return y + getBbHeight() * 0.85; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }
    public float getBbWidth() { return type.width; }
    public float getBbHeight() { return type.height; }

    public AABB getBoundingBox() {
        double w = getBbWidth() / 2;
        return new AABB(x - w, y, z - w, x + w, y + getBbHeight(), z + w);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void snapTo(double x, double y, double z) {
        setPos(x, y, z);
    }

    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
    }

    public void teleportTo(double x, double y, double z) {
        setPos(x, y, z);
    }

    /**
     * Both rotation setters ignore their argument, while Minecraft's Entity stores the rotation.
     */
    public void setYRot(float r) {}
    public void setXRot(float r) {}

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 v) { deltaMovement = v; }
    public void setDeltaMovement(double dx, double dy, double dz) { deltaMovement = new Vec3(dx, dy, dz); }
    public void push(Vec3 v) { deltaMovement = deltaMovement.add(v); }
    public void setNoGravity(boolean b) { noGravity = b; }

    public double distanceToSqr(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Entity e) { return distanceToSqr(e.x, e.y, e.z); }
    public float distanceTo(Entity e) { return (float) Math.sqrt(distanceToSqr(e)); }

    private boolean solidAt(double px, double py, double pz) {
        return level.getBlockState(BlockPos.containing(px, py, pz)).isSolid();
    }

    /** Moves by the motion: gravity, a step up onto one block, landing on solid ground, then friction. */
    protected void move() {
        // Collision tests only the single block at the entity's position, not its whole box, while
        // Minecraft's Entity.move sweeps the bounding box against every block it crosses.
        Vec3 m = noGravity ? deltaMovement : deltaMovement.add(0, -0.08, 0);
        double nx = x + m.x, ny = y + m.y, nz = z + m.z;
        if ((m.x != 0 || m.z != 0) && solidAt(nx, y, nz)) {
            // Any entity on the ground climbs a whole block here, while in Minecraft step height
            // is an attribute, 0.6 blocks for living entities by default, so a full block needs a
            // jump.
            if (onGround && !solidAt(nx, y + 1, nz) && !solidAt(nx, y + 2, nz)) {
                ny = Math.floor(y) + 1;
                m = new Vec3(m.x, 0, m.z);
            } else {
                nx = x;
                nz = z;
                m = new Vec3(0, m.y, 0);
            }
        }
        onGround = m.y <= 0 && solidAt(nx, ny, nz);
        if (onGround) {
            ny = Math.floor(ny) + 1;
            m = new Vec3(m.x * 0.546, 0, m.z * 0.546);
        } else {
            m = new Vec3(m.x * 0.91, m.y * 0.98, m.z * 0.91);
        }
        setPos(nx, ny, nz);
        deltaMovement = m;
    }

    public void tick() {
        tickCount++;
        if (remainingFireTicks > 0) {
            if (tickCount % 20 == 0 && level instanceof ServerLevel sl) hurtServer(sl, level.damageSources().onFire(), 1.0f);
            remainingFireTicks--;
        }
        if (level.getBlockState(blockPosition()).is(Blocks.FIRE)) igniteForSeconds(8.0f);
        move();
    }

    // ---- damage and fire ----

    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    public void igniteForSeconds(float seconds) {
        remainingFireTicks = Math.max(remainingFireTicks, (int) (seconds * 20));
    }

    public boolean isOnFire() { return remainingFireTicks > 0; }
    public void clearFire() { remainingFireTicks = 0; }

    // ---- removal ----

    public boolean isRemoved() { return removalReason != null; }

    public void remove(RemovalReason reason) {
        removalReason = reason;
        level.removeEntity(this);
    }

    public void discard() { remove(RemovalReason.DISCARDED); }

    // ---- tags, name, look ----

    public Set<String> entityTags() { return tags; }
    public boolean addTag(String tag) { return tags.add(tag); }
    public boolean removeTag(String tag) { return tags.remove(tag); }

    public Component getCustomName() { return customName; }
    public void setCustomName(Component name) { customName = name; }
    /**
     * The flag is ignored, while Minecraft stores whether the name is shown.
     */
    public void setCustomNameVisible(boolean b) {}
    public Component getName() { return customName != null ? customName : type.getDescription(); }
    public Component getDisplayName() { return getName(); }

    public void setInvisible(boolean b) { invisible = b; }
    public boolean isInvisible() { return invisible; }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + getName().getString() + " " + id + " at " + blockPosition().getX() + "," + blockPosition().getY() + "," + blockPosition().getZ() + "]";
    }
}
