package com.zenrarix.swarmminer.drone;

import com.zenrarix.swarmminer.Config;
import com.zenrarix.swarmminer.silo.SiloCoreBlockEntity;
import com.zenrarix.swarmminer.sound.ModSounds;
import com.zenrarix.swarmminer.station.SwarmStationBlockEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.InterpolationHandler;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

public class DroneEntity extends Entity {

    /**
     * Saved and synced as its ordinal byte, so reordering or inserting constants changes the stage
     * of every existing drone; only appending keeps old values meaning the same.
     */
    public enum Stage {
        // Leaving the dock pad, climbing straight up before heading out.
        LAUNCHING,

        // Flying to a known ore.
        SEEKING,

        // On the ore, chipping it away.
        MINING,

        // Heading back to the dock to drop what it carries.
        RETURNING,

        // Holding at its parking slot around the dock until its cargo fits.
        PARKED,

        // Nothing left to mine. Circling its parking slot on standby and
        // polling for fresh ore until it gives up and returns.
        WAITING;

        private static final Stage[] VALUES = values();

        /**
         * Any byte outside the known range, from an old save or a bad packet, falls back to
         * LAUNCHING instead of throwing.
         */
        static Stage of(byte index) {
            return index >= 0 && index < VALUES.length ? VALUES[index] : LAUNCHING;
        }
    }

    /**
     * Synced so the client can read the stage when easing the tilt.
     */
    private static final EntityDataAccessor<Byte> DATA_STAGE =
            SynchedEntityData.defineId(DroneEntity.class, EntityDataSerializers.BYTE);
    private static final EntityDataAccessor<Boolean> DATA_LADEN =
            SynchedEntityData.defineId(DroneEntity.class, EntityDataSerializers.BOOLEAN);

    // Close enough to count as having arrived.
    private static final double ARRIVED = 0.9;

    // Base mining ticks for any block, before hardness is added.
    private static final int MINE_FLOOR = 10;

    // How high the cruise layer sits above the dock.
    private static final double CLIMB = 5.0;

    // Radius and height of the ring that parked and waiting drones hover on,
    // around the dock.
    private static final double PARK_RADIUS = 1.7;
    private static final double PARK_HEIGHT = 1.6;

    // How often, in ticks, a parked drone retries unloading.
    private static final int PARK_RETRY = 20;

    // Standby ticks before a waiting drone gives up and returns to the
    // station.
    private static final int WAIT_TICKS = 300;

    // How often, in ticks, a waiting drone polls the survey for fresh ore.
    private static final int WAIT_RETRY = 10;

    // Closer than this to its goal, the drone stops moving.
    private static final double SETTLED = 0.02;

    // Horizontal distance within which a drone leaves the cruise layer and
    // descends straight onto its goal.
    private static final double OVERHEAD = 1.2;

    // Ticks between mining sounds.
    private static final int MINE_SOUND_INTERVAL = 11;

    private static final float MINE_VOLUME = 0.22F;
    private static final float LAUNCH_VOLUME = 0.35F;

    @Nullable
    private BlockPos home;
    // The dock pad the drone lifts from; falls back to home when unset.
    @Nullable
    private BlockPos dock;
    @Nullable
    private BlockPos target;
    private int mineTicks;
    private int mineNeeded;
    private int waitTicks;

    // This drone's position on the parking ring, stamped by the station at
    // launch. A slot at or above the station's max drones recalls the drone.
    private int parkSlot;

    // Whether the launch sound has played yet.
    private boolean announced;

    // Items carried back to the station.
    private final List<ItemStack> cargo = new ArrayList<>();

    private final InterpolationHandler interpolation = new InterpolationHandler(this, 3);

    // Forward pitch of the model at full speed, in degrees. The tilt comes
    // from the position delta, so each side derives it on its own without
    // any synced data.
    public static final float NOSE_DOWN = 9.0f;

    // Deg/tick the hull is allowed to swing toward a new heading.
    private static final float YAW_STEP = 14.0f;

    private float tilt;
    private float tiltO;

    public DroneEntity(EntityType<? extends DroneEntity> type, Level level) {
        super(type, level);
        // Moves are applied with setPos, and the drone passes through terrain. Without no-gravity
        // the base tick would pull it down.
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    /** Stamps the trip; the drone starts by climbing off its dock. */
    public void launch(BlockPos home, BlockPos dock, BlockPos target, int parkSlot) {
        this.home = home;
        this.dock = dock;
        this.target = target;
        this.parkSlot = parkSlot;
        this.setStage(Stage.LAUNCHING);
    }

    /** The position of the station this drone answers to. */
    @Nullable
    public BlockPos home() {
        return this.home;
    }

    public Stage stage() {
        return Stage.of(this.entityData.get(DATA_STAGE));
    }

    private void setStage(Stage stage) {
        this.entityData.set(DATA_STAGE, (byte) stage.ordinal());
    }

    /** True while the drone is carrying anything. */
    public boolean laden() {
        return this.entityData.get(DATA_LADEN);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_STAGE, (byte) Stage.LAUNCHING.ordinal());
        builder.define(DATA_LADEN, false);
    }

    // Drones can't be hurt.
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level() instanceof ServerLevel level) {
            this.serverTick(level);
        } else {
            // Client: no drone logic here — just smooth the server's flight
            // between position packets and ease the tilt.
            this.interpolation.interpolate();
            easeTilt();
        }
    }

    public InterpolationHandler getInterpolation() {
        return this.interpolation;
    }

    // The tilt eases toward a value taken from the drone's own horizontal
    // displacement this tick: if it moved, it leans that way.
    private void easeTilt() {
        this.tiltO = this.tilt;
        // xo and zo hold last tick's position, so this measures the interpolated move just made.
        double dx = this.getX() - this.xo;
        double dz = this.getZ() - this.zo;
        Stage stage = this.stage();
        // A drone works level on the ore and sits level when parked;
        // nose-down is only for moving, scaled by horizontal speed.
        float target = stage == Stage.MINING || stage == Stage.PARKED
                ? 0.0f
                : (float) Math.min(1.0, Math.sqrt(dx * dx + dz * dz) / 0.12) * NOSE_DOWN;
        // Closes 20% of the gap each tick. From 0 toward 9 that is 1.8, then 3.24.
        this.tilt += (target - this.tilt) * 0.2f;
    }

    /** Forward pitch in degrees, interpolated for a smooth render. */
    public float tilt(float partialTicks) {
        return Mth.lerp(partialTicks, this.tiltO, this.tilt);
    }

    private void serverTick(ServerLevel level) {
        SwarmStationBlockEntity station = this.station(level);

        if (station == null) {
            // The station is gone (or its chunk is unloaded): drop the cargo
            // where the drone is and remove it.
            this.spill(level);
            this.discard();
            return;
        }

        switch (this.stage()) {
            case LAUNCHING -> climb(level, station);
            case SEEKING -> seek(level, station);
            case MINING -> mine(level, station);
            case RETURNING -> comeHome(level, station);
            case PARKED -> park(level, station);
            case WAITING -> loiter(level, station);
        }
    }

    /** Plays one of this drone's sounds. The pitch is detuned by entity id
     *  so a fleet doesn't sound like one note. */
    private void say(ServerLevel level, SoundEvent sound, float volume) {
        // id mod 9 is 0 to 8, giving pitches from 0.94 to 1.068. floorMod keeps a negative id in
        // that range.
        float pitch = 0.94f + Math.floorMod(this.getId(), 9) * 0.016f;
        level.playSound(null, this.getX(), this.getY(), this.getZ(), sound, SoundSource.NEUTRAL, volume, pitch);
    }

    /** A disabled station, or a park slot beyond the station's max drones,
     *  calls the drone home. */
    private boolean recalled(SwarmStationBlockEntity station) {
        // Lowering the station's max drones recalls the drones in the highest slots.
        return !station.isEnabled() || this.parkSlot >= station.maxDrones();
    }

    // Straight up off the dock pad to the cruise layer, with a launch sound
    // on the first tick.
    private void climb(ServerLevel level, SwarmStationBlockEntity station) {
        if (!this.announced) {
            // Not saved, so a drone reloaded while launching plays the sound again.
            this.announced = true;
            this.say(level, ModSounds.DRONE_LAUNCH.get(), LAUNCH_VOLUME);
        }
        BlockPos from = this.dock != null ? this.dock : this.home;
        // With neither dock nor home there is nothing to climb from, so the climb is skipped.
        if (from == null) {
            this.setStage(Stage.SEEKING);
            return;
        }
        Vec3 top = Vec3.atCenterOf(from).add(0.0, CLIMB, 0.0);
        flyTowards(top, station);
        if (this.position().distanceToSqr(top) <= ARRIVED * ARRIVED) {
            this.setStage(Stage.SEEKING);
        }
    }

    // Fly to a known ore; claim one from the survey if we have no mark.
    private void seek(ServerLevel level, SwarmStationBlockEntity station) {
        if (recalled(station)) {
            this.setStage(Stage.RETURNING);
            return;
        }

        if (this.target == null) {
            // Claiming removes the position from the survey, so no other drone gets it. A target
            // dropped later is not handed back.
            this.target = station.survey().claim(level, this.blockPosition(), station.mining());
            if (this.target == null) {
                // Nothing known to mine: wait on standby and keep polling.
                this.setStage(Stage.WAITING);
                // Zeroed so standby lasts the full WAIT_TICKS and the first loiter tick polls at
                // once, since 0 % WAIT_RETRY is 0.
                this.waitTicks = 0;
                return;
            }
        }

        BlockState state = level.getBlockState(this.target);
        if (!station.mining().wants(state)) {
            // Gone before we got there (someone dug it, or a filter edit
            // orphaned it) — re-plan next tick.
            this.target = null;
            return;
        }

        Vec3 goal = Vec3.atCenterOf(this.target);
        flyTowards(route(goal), station);
        // Arrival is judged against the ore itself, not the cruise waypoint that route returns.
        if (this.position().distanceToSqr(goal) <= ARRIVED * ARRIVED) {
            this.setStage(Stage.MINING);
            this.mineTicks = 0;
            // Harder blocks take proportionally longer; station speed
            // shortens the work.
            int work = MINE_FLOOR + (int) (Math.max(0f, state.getDestroySpeed(level, this.target)) * 8f);
            this.mineNeeded = Math.max(1, (int) (work / station.speedFactor()));
        }
    }

    // Chip at the ore. Once the work is done: charge energy (no energy sends
    // the drone home), collect the drops (smelted if the station smelts
    // them), then close the hole.
    private void mine(ServerLevel level, SwarmStationBlockEntity station) {
        if (recalled(station)) {
            this.setStage(Stage.RETURNING);
            return;
        }
        if (this.target == null) {
            this.setStage(Stage.SEEKING);
            return;
        }
        BlockState state = level.getBlockState(this.target);
        if (!station.mining().wants(state)) {
            this.target = null;
            this.setStage(Stage.SEEKING);
            return;
        }

        this.mineTicks++;
        // Sound on work ticks 1, 12, 23 and so on.
        if (this.mineTicks % MINE_SOUND_INTERVAL == 1) {
            this.say(level, ModSounds.DRONE_MINE.get(), MINE_VOLUME);
        }
        if (this.mineTicks % 4 == 0) {
            Vec3 at = Vec3.atCenterOf(this.target);
            level.sendParticles(ParticleTypes.CRIT, at.x, at.y, at.z, 2, 0.2, 0.2, 0.2, 0.02);
        }
        if (this.mineTicks < this.mineNeeded) {
            return;
        }

        // Pay before breaking, so a paid-for block always yields its items.
        int price = (int) Math.ceil(station.cost(Config.DRONE_ENERGY_PER_BLOCK_MINED.get()));
        if (!charge(level, station, price)) {
            // Not enough energy: stop working and fly home with what it has.
            this.setStage(Stage.RETURNING);
            return;
        }

        level.levelEvent(2001, this.target, Block.getId(state));
        // Drops are rolled before the block is closed, because they read the block entity still
        // standing at the target.
        for (ItemStack drop : Block.getDrops(
                state, level, this.target, level.getBlockEntity(this.target), null, tool(level, station))) {
            this.stow(cook(level, station, drop));
        }

        // Remove the block, or backfill it if the station asks for that.
        this.close(level, this.target, station);

        this.target = null;

        this.entityData.set(DATA_LADEN, !this.cargo.isEmpty());
        // Checked only after a whole block's drops are stowed, so the hold can exceed
        // DRONE_HOLD_ITEMS by up to one block's drops.
        this.setStage(this.holdFull() ? Stage.RETURNING : Stage.SEEKING);
    }

    // Fly home and unload into the station. If not everything fits, the
    // drone parks holding the rest (PARKED) and retries every PARK_RETRY
    // ticks.
    private void comeHome(ServerLevel level, SwarmStationBlockEntity station) {
        BlockPos landing = this.dock != null ? this.dock : this.home;
        if (landing == null) {
            this.spill(level);
            this.discard();
            return;
        }
        Vec3 goal = Vec3.atCenterOf(landing);
        flyTowards(route(goal), station);
        if (this.position().distanceToSqr(goal) > ARRIVED * ARRIVED) {
            return;
        }
        this.unload(station);
        if (this.cargo.isEmpty()) {
            this.discard();
        } else {
            this.setStage(Stage.PARKED);
        }
    }

    // Push as much of the cargo as fits into the station; the rest stays
    // aboard.
    private void unload(SwarmStationBlockEntity station) {
        // storeCargo returns what didn't fit. Only its count is copied back, so the held stack
        // keeps its own item and components. A stack that fits fully leaves the hold.
        this.cargo.removeIf(stack -> {
            ItemStack left = station.storeCargo(stack);
            if (left.isEmpty()) {
                return true;
            }
            stack.setCount(left.getCount());
            return false;
        });
        // The synced flag must follow every change to cargo, or clients see a stale laden state.
        this.entityData.set(DATA_LADEN, !this.cargo.isEmpty());
    }

    // Nothing to mine: hover on standby and poll the survey for fresh ore,
    // giving up after WAIT_TICKS.
    private void loiter(ServerLevel level, SwarmStationBlockEntity station) {
        // A full hold can't take more, so it goes home even if ore shows up.
        if (recalled(station) || this.holdFull()) {
            this.setStage(Stage.RETURNING);
            return;
        }
        // Orbit its own slot on the ring so an idle fleet doesn't stack.
        flyTowards(parkSpot(station), station);

        if (this.waitTicks % WAIT_RETRY == 0) {
            this.target = station.survey().claim(level, this.blockPosition(), station.mining());
            if (this.target != null) {
                this.waitTicks = 0;
                this.setStage(Stage.SEEKING);
                return;
            }
        }

        // Pre-incremented, so the drone gives up after WAIT_TICKS standby ticks, polling 30 times.
        if (++this.waitTicks >= WAIT_TICKS) {
            this.setStage(Stage.RETURNING);
        }
    }

    // Hover at the parking slot, retry unloading, and leave once the cargo
    // is empty.
    private void park(ServerLevel level, SwarmStationBlockEntity station) {
        flyTowards(parkSpot(station), station);
        // Timed on the entity's age, so the first retry can come sooner than PARK_RETRY ticks
        // after parking.
        if (this.tickCount % PARK_RETRY != 0) {
            return;
        }
        this.unload(station);
        if (this.cargo.isEmpty()) {
            this.discard();
        }
    }

    /** Draws the price from the station's silo core. Without a loaded silo
     *  core nothing can be paid, so the work is refused. */
    private boolean charge(ServerLevel level, SwarmStationBlockEntity station, int price) {
        // Free work passes without needing a silo.
        if (price <= 0) {
            return true;
        }
        BlockPos core = station.siloPos();
        // An unloaded or missing core counts as no core.
        if (core != null && level.isLoaded(core)
                && level.getBlockEntity(core) instanceof SiloCoreBlockEntity silo) {
            return silo.consume(price);
        }
        return false;
    }

    // Evenly spaced around the dock by this drone's own park slot, with
    // alternating slots raised so neighbours don't collide.
    private Vec3 parkSpot(SwarmStationBlockEntity station) {
        // max(1, …) avoids dividing by zero when the station allows no drones. floorMod keeps the
        // slot inside the ring. With 4 places, slot 1 sits at 90°, 1.7 blocks toward +Z.
        int places = Math.max(1, station.maxDrones());
        double angle = (Math.PI * 2) * ((double) Math.floorMod(parkSlot, places) / places);
        BlockPos at = this.dock != null ? this.dock : station.getBlockPos();
        return new Vec3(
                at.getX() + 0.5 + Math.cos(angle) * PARK_RADIUS,
                at.getY() + PARK_HEIGHT + (parkSlot % 2) * 0.45,
                at.getZ() + 0.5 + Math.sin(angle) * PARK_RADIUS);
    }

    // Keep a drone on the cruise layer above the dock while it travels, so
    // it gets out over the terrain before descending onto its goal.
    private Vec3 route(Vec3 goal) {
        BlockPos from = this.dock != null ? this.dock : this.home;
        if (from == null) {
            return goal;
        }
        // Dock at y 64 puts cruise at 69. A drone at 67.5 flies straight to the goal, while one at
        // 68.5 holds 69 until within OVERHEAD horizontally.
        double cruise = from.getY() + CLIMB;
        // Right over the goal, or already well below the cruise layer:
        // head straight in.
        double acrossX = goal.x - this.getX();
        double acrossZ = goal.z - this.getZ();
        boolean overIt = acrossX * acrossX + acrossZ * acrossZ <= OVERHEAD * OVERHEAD;
        if (overIt || this.getY() < cruise - 1.0) {
            return goal;
        }
        // En route: travel at cruise height toward the goal.
        return new Vec3(goal.x, Math.max(this.getY(), cruise), goal.z);
    }

    private void flyTowards(Vec3 goal, SwarmStationBlockEntity station) {
        double speed = Config.DRONE_SPEED.get() * station.speedFactor();
        Vec3 delta = goal.subtract(this.position());
        double distance = delta.length();
        // Closer than SETTLED the drone stops and zeroes its motion, rather than taking ever
        // tinier steps.
        if (distance < SETTLED) {
            this.setDeltaMovement(Vec3.ZERO);
            return;
        }

        // The step never exceeds the remaining distance, so the drone lands on the goal instead of
        // overshooting and oscillating.
        double step = Math.min(speed, distance);
        Vec3 move = delta.scale(step / distance);
        this.setPos(this.getX() + move.x, this.getY() + move.y, this.getZ() + move.z);
        this.setDeltaMovement(move);

        // The nose rotates toward the direction of travel, capped in how fast
        // it can swing. Ignored when moving nearly straight up or down, which
        // has no horizontal direction to face.
        if (move.x * move.x + move.z * move.z > 1.0e-4) {
            // atan2(-x, z) gives the yaw where 0 faces +Z, matching the entity's own rotation
            // convention.
            float heading = (float) Math.toDegrees(Math.atan2(-move.x, move.z));
            this.setYRot(Mth.approachDegrees(this.getYRot(), heading, YAW_STEP));
        }
    }

    /** True when the hold carries at least the configured item count. */
    private boolean holdFull() {
        return this.carried() >= Config.DRONE_HOLD_ITEMS.get();
    }

    private int carried() {
        int total = 0;
        for (ItemStack stack : this.cargo) {
            total += stack.getCount();
        }
        return total;
    }

    /**
     * Merges a drop into matching stacks in the hold, up to their max stack
     * size; whatever is left becomes a new stack.
     */
    private void stow(ItemStack drop) {
        // Copied so the hold never shares the drop's stack.
        ItemStack remaining = drop.copy();

        for (ItemStack held : this.cargo) {
            if (remaining.isEmpty()) {
                return;
            }
            // Only stacks with the same item and components merge.
            if (!ItemStack.isSameItemSameComponents(held, remaining)) {
                continue;
            }
            int room = held.getMaxStackSize() - held.getCount();
            if (room <= 0) {
                continue;
            }
            int moved = Math.min(room, remaining.getCount());
            held.grow(moved);
            remaining.shrink(moved);
        }
        if (!remaining.isEmpty()) {
            this.cargo.add(remaining);
        }
    }

    // Close the hole. Without backfill the block is just removed; with it,
    // the hole is filled with the first solid, breakable neighbour that the
    // mining filters don't want, or removed if there is none.
    private void close(ServerLevel level, BlockPos at, SwarmStationBlockEntity station) {
        if (!station.backfill()) {
            level.removeBlock(at, false);
            return;
        }

        BlockState fill = null;
        for (Direction side : Direction.values()) {
            BlockState neighbour = level.getBlockState(at.relative(side));
            // Directions are tried in enum order, down first. Unbreakable blocks and blocks the
            // order wants are never copied in, so backfill can't plant new targets.
            if (neighbour.isSolidRender()
                    && neighbour.getDestroySpeed(level, at.relative(side)) >= 0f
                    && !station.mining().wants(neighbour)) {
                fill = neighbour;
                break;
            }
        }

        if (fill == null) {
            level.removeBlock(at, false);
        } else {
            // Only the block state is copied, not any block entity.
            level.setBlock(at, fill, Block.UPDATE_ALL);
        }
    }

    // Smelts a drop when the station smelts that item and the energy can be
    // paid. Unsmeltable or unaffordable → the raw drop.
    private ItemStack cook(ServerLevel level, SwarmStationBlockEntity station, ItemStack drop) {
        if (drop.isEmpty() || !station.smelts(drop)) {
            return drop;
        }
        // The per-item cost is multiplied by the count before rounding. 0.5 per item over 3 items
        // charges ceil(1.5) = 2.
        int price = (int) Math.ceil(station.cost(Config.SMELT_ENERGY_PER_ITEM.get()) * drop.getCount());
        SingleRecipeInput input = new SingleRecipeInput(drop);
        Optional<RecipeHolder<SmeltingRecipe>> found = level.recipeAccess()
                .getRecipeFor(RecipeType.SMELTING, input, level);
        if (found.isEmpty()) {
            return drop;
        }
        ItemStack one = found.get().value().assemble(input);
        if (one.isEmpty()) {
            return drop;
        }
        // Charged only once a recipe with output is found, so energy is never spent for a raw
        // result.
        if (!charge(level, station, price)) {
            // Can't afford it: the raw drop.
            return drop;
        }
        ItemStack cooked = one.copy();
        // Recipe yield per input times the input count.
        cooked.setCount(one.getCount() * drop.getCount());
        return cooked;
    }

    // The tool drops are rolled with: a silk touch netherite pickaxe when the
    // station has silk touch, otherwise no tool.
    private static ItemStack tool(ServerLevel level, SwarmStationBlockEntity station) {
        ItemStack pick;
        if (station.silkTouch()) {
            // Exists only to roll drops; it is never held or used up.
            pick = new ItemStack(Items.NETHERITE_PICKAXE);
            pick.enchant(level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.SILK_TOUCH), 1);
        } else {
            pick = ItemStack.EMPTY;
        }
        return pick;
    }

    private void spill(ServerLevel level) {
        for (ItemStack stack : this.cargo) {
            Block.popResource(level, this.blockPosition(), stack);
        }
        // Cleared so the cargo can't be dropped twice.
        this.cargo.clear();
    }

    @Nullable
    private SwarmStationBlockEntity station(ServerLevel level) {
        // An unset home or an unloaded chunk both count as a missing station.
        if (this.home == null || !level.isLoaded(this.home)) {
            return null;
        }
        return level.getBlockEntity(this.home) instanceof SwarmStationBlockEntity station ? station : null;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.putInt("park_slot", this.parkSlot);
        output.putByte("stage", (byte) this.stage().ordinal());
        putPos(output, "home", this.home);
        putPos(output, "dock", this.dock);
        putPos(output, "target", this.target);
        output.putInt("mine_ticks", this.mineTicks);
        output.putInt("mine_needed", this.mineNeeded);
        ValueOutput.TypedOutputList<ItemStack> list = output.list("cargo", ItemStack.CODEC);
        for (ItemStack stack : this.cargo) {
            list.add(stack);
        }
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        this.parkSlot = input.getIntOr("park_slot", 0);
        this.setStage(Stage.of(input.getByteOr("stage", (byte) 0)));
        this.home = readPos(input, "home");
        this.dock = readPos(input, "dock");
        this.target = readPos(input, "target");
        this.mineTicks = input.getIntOr("mine_ticks", 0);
        this.mineNeeded = input.getIntOr("mine_needed", 0);

        this.cargo.clear();
        for (ItemStack stack : input.listOrEmpty("cargo", ItemStack.CODEC)) {
            // Empty stacks are skipped, so the hold never keeps one.
            if (!stack.isEmpty()) {
                this.cargo.add(stack);
            }
        }
        this.entityData.set(DATA_LADEN, !this.cargo.isEmpty());
    }

    private static void putPos(ValueOutput output, String key, @Nullable BlockPos pos) {
        // Unset positions are left out of the save; readPos gives null for missing or malformed
        // entries.
        if (pos != null) {
            output.putIntArray(key, new int[] { pos.getX(), pos.getY(), pos.getZ() });
        }
    }

    @Nullable
    private static BlockPos readPos(ValueInput input, String key) {
        int[] values = input.getIntArray(key).orElse(null);
        return values != null && values.length == 3
                ? new BlockPos(values[0], values[1], values[2])
                : null;
    }
}
