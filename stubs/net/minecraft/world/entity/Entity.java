package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Stand-in for the host's Entity: a position, motion and yaw in a level, synced data, a tick and a
 * save. There is no physics: an entity moves only when it sets its position.
 */
public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final EntityType<?> type;
    private final Level level;
    private final int id = NEXT_ID.getAndIncrement();
    private UUID uuid = new UUID(0L, id);
    protected final SynchedEntityData entityData;
    public boolean noPhysics;
    private boolean noGravity;
    private boolean removed;
    private double x, y, z;
    public double xo, yo, zo;
    private float yRot, yRotO;
    private Vec3 deltaMovement = Vec3.ZERO;
    public int tickCount;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder();
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    public abstract boolean hurtServer(ServerLevel level, DamageSource source, float amount);

    protected abstract void addAdditionalSaveData(ValueOutput output);

    protected abstract void readAdditionalSaveData(ValueInput input);

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    // --- position and motion ------------------------------------------------------------------

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public BlockPos blockPosition() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setDeltaMovement(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public float getYRot() {
        return yRot;
    }

    /** The yaw between last tick and this one, taking the short way round. */
    public float getYRot(float partialTick) {
        float turn = ((yRot - yRotO) % 360f + 540f) % 360f - 180f;
        return yRotO + turn * partialTick;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    /** The box the entity's type gives it (a player's without one), standing on its position. */
    public AABB getBoundingBox() {
        EntityType<?> sized = type != null ? type : EntityType.PLAYER;
        double half = sized.getWidth() / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + sized.getHeight(), z + half);
    }

    public double distanceToSqr(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Vec3 point) {
        return distanceToSqr(point.x, point.y, point.z);
    }

    // --- life ---------------------------------------------------------------------------------

    /** Remembers last tick's position and yaw and counts the tick. */
    public void tick() {
        xo = x;
        yo = y;
        zo = z;
        yRotO = yRot;
        tickCount++;
    }

    /** Removes the entity; its level drops it after the current tick. */
    public void discard() {
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }

    // --- saving -------------------------------------------------------------------------------

    /** Position, yaw and id, then the subclass's own data. */
    public void saveWithoutId(ValueOutput output) {
        output.putDouble("x", x);
        output.putDouble("y", y);
        output.putDouble("z", z);
        output.putFloat("yaw", yRot);
        output.store("UUID", UUIDUtil.CODEC, uuid);
        addAdditionalSaveData(output);
    }

    /** Reads what {@link #saveWithoutId} wrote. */
    public void load(ValueInput input) {
        setPos(input.getDoubleOr("x", 0), input.getDoubleOr("y", 0), input.getDoubleOr("z", 0));
        xo = x;
        yo = y;
        zo = z;
        yRot = yRotO = input.getFloatOr("yaw", 0f);
        input.read("UUID", UUIDUtil.CODEC).ifPresent(this::setUUID);
        readAdditionalSaveData(input);
    }
}
