package com.zenrarix.swarmminer.silo;

import com.zenrarix.swarmminer.Config;
import com.zenrarix.swarmminer.block.ModBlocks;
import com.zenrarix.swarmminer.sound.ModSounds;
import com.zenrarix.swarmminer.station.StationRegistry;
import com.zenrarix.swarmminer.station.SwarmStationBlockEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.transfer.energy.SimpleEnergyHandler;

import org.jspecify.annotations.Nullable;

/**
 * The heart of a silo. The core checks the ring and the aperture built around it, links to a
 * station in range once the silo is formed, holds the silo's energy and drives the doors.
 *
 * <p>The core block is lit while the structure is formed.
 */
public class SiloCoreBlockEntity extends BlockEntity {
    /**
     * Also the tag name for the stored energy in the update tag clients receive, since
     * getUpdateTag reuses the saved fields.
     */
    private static final String KEY_ENERGY = "energy";

    /** Ticks for the door to go from shut to open (or back). */
    public static final int DOOR_TICKS = 30;

    private boolean formed;
    private SiloStructure.@Nullable Reason problem;
    /** The station this silo hands to, if inside {@code silo.linkRange}; saved with the core. */
    private @Nullable BlockPos station;

    private boolean doorsOpen;
    private float doorProgress;
    private float previousDoorProgress;

    /** When set, the next server tick re-reads the structure (a part was placed or broken). */
    private boolean recheck = true;

    /**
     * Capacity and input rate are read from config when this entity is built, so a config change
     * reaches only cores created or loaded afterwards.
     */
    private final SimpleEnergyHandler energy = new SimpleEnergyHandler(
            Config.SILO_ENERGY_CAPACITY.get(), Config.SILO_MAX_INPUT.get(), 0);

    public SiloCoreBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.SILO_CORE_BE.get(), pos, state);
    }

    // --- the energy tank ----------------------------------------------------------------------

    public SimpleEnergyHandler energyHandler() {
        return energy;
    }

    /** Amount stored. */
    public long energyStored() {
        return energy.getAmountAsLong();
    }

    public long energyCapacity() {
        return energy.getCapacityAsLong();
    }

    /**
     * Charge for something done, all or nothing.
     *
     * @return {@code true} and the energy gone, or {@code false} with nothing touched
     */
    public boolean consume(int amount) {
        // Nothing to charge counts as success, so zero-cost actions never fail for lack of energy.
        if (amount <= 0) {
            return true;
        }
        // The check comes before any write, which keeps the charge all or nothing.
        if (energy.getAmountAsLong() < amount) {
            return false;
        }
        energy.set((int) (energy.getAmountAsLong() - amount));
        setChanged();
        return true;
    }

    /**
     * Give back energy that {@link #consume(int)} charged. Capped at the tank's capacity; returns
     * what went back (0 if it was already full).
     */
    public int refund(int amount) {
        if (amount <= 0) {
            return 0;
        }
        // Example: capacity 10,000, stored 9,500, refund 800 gives back 500.
        long room = energy.getCapacityAsLong() - energy.getAmountAsLong();
        int taken = (int) Math.min(room, amount);
        if (taken <= 0) {
            return 0;
        }
        energy.set((int) (energy.getAmountAsLong() + taken));
        setChanged();
        return taken;
    }

    /** Spends up to {@code amount}, never going below zero. */
    public void drain(int amount) {
        if (amount <= 0) {
            return;
        }
        // Example: 300 stored, drain 500 leaves 0.
        energy.set((int) Math.max(0, energy.getAmountAsLong() - amount));
        setChanged();
    }

    // --- the structure, as the core sees it --------------------------------------------------

    public boolean isFormed() {
        return formed;
    }

    public SiloStructure.@Nullable Reason problem() {
        return problem;
    }

    /** Re-read around this core next tick (something near it was placed or broken). */
    public void recheckSoon() {
        this.recheck = true;
    }

    private Direction facing() {
        return getBlockState().getValue(SiloCoreBlock.FACING);
    }

    public BlockPos apertureCentre() {
        return SiloStructure.apertureCentre(worldPosition, facing());
    }

    // --- the linked station ------------------------------------------------------------------

    /** The remembered station link, or {@code null}. */
    public @Nullable BlockPos stationPos() {
        return station;
    }

    /** The remembered station, if it's still there. */
    public @Nullable SwarmStationBlockEntity station() {
        if (station == null || level == null) {
            return null;
        }
        return level.getBlockEntity(station) instanceof SwarmStationBlockEntity s ? s : null;
    }

    /** Links the first station in range if the current link is missing. */
    private void findStation(ServerLevel level) {
        if (station() != null) {
            return;
        }
        List<SwarmStationBlockEntity> near = StationRegistry.near(level, worldPosition,
                Config.SILO_LINK_RANGE.get());
        // Takes the first station in the order the registry returns them.
        station = near.isEmpty() ? null : near.getFirst().getBlockPos();
        setChanged();
    }

    // --- the doors ---------------------------------------------------------------------------

    public boolean doorsOpen() {
        return doorsOpen;
    }

    public float doorProgress() {
        return doorProgress;
    }

    public float previousDoorProgress() {
        return previousDoorProgress;
    }

    /** Set the doors to open or shut; either change spends the door energy. */
    public void setDoorsOpen(boolean open) {
        // Unchanged or unformed requests return here, so they spend no energy and play no sound.
        if (doorsOpen == open || !formed) {
            return;
        }
        doorsOpen = open;
        // Hatches open at once. On closing they stay open until serverTick sees the doors fully
        // shut.
        if (open) {
            setHatchOpen(true);
        }
        // Uses drain, not consume, so the doors still move when the tank can't cover the cost; it
        // just empties.
        drain(Config.SILO_DOOR_ENERGY.get());
        if (level != null) {
            // A null player means everyone nearby hears it, including whoever triggered it.
            level.playSound(null, apertureCentre(), (open ? ModSounds.SILO_DOOR_OPEN : ModSounds.SILO_DOOR_CLOSE).get(), SoundSource.BLOCKS, 0.8F, 0.9F);
        }
        setChanged();
        pushToClients();
    }

    /**
     * Writes the part index of every ring and aperture block: its cell in the 5x5 layout when
     * formed, {@link SiloPart#LOOSE} otherwise.
     */
    private void applyParts(boolean formed) {
        if (level == null) {
            return;
        }
        BlockPos centre = apertureCentre();
        List<BlockPos> all = new ArrayList<>(SiloStructure.ring(centre));
        all.addAll(SiloStructure.aperture(centre));
        for (BlockPos pos : all) {
            BlockState state = level.getBlockState(pos);
            // Empty cells and blocks that are not silo parts have no PART property and are left
            // alone.
            if (!state.hasProperty(SiloPart.PART)) {
                continue;
            }
            int wanted = formed ? SiloPart.index(pos, centre) : SiloPart.LOOSE;
            // Only changed states are written, to avoid block updates on every recheck.
            if (state.getValue(SiloPart.PART) != wanted) {
                level.setBlock(pos, state.setValue(SiloPart.PART, wanted), Block.UPDATE_ALL);
            }
        }
    }

    /** Sets the OPEN state of the aperture's hatches. */
    private void setHatchOpen(boolean open) {
        if (level == null) {
            return;
        }
        for (BlockPos pos : SiloStructure.aperture(apertureCentre())) {
            BlockState state = level.getBlockState(pos);
            if (state.getBlock() instanceof SiloHatchBlock
                    && state.getValue(SiloHatchBlock.OPEN) != open) {
                level.setBlock(pos, state.setValue(SiloHatchBlock.OPEN, open),
                        Block.UPDATE_ALL);
            }
        }
    }

    // --- ticking ------------------------------------------------------------------------------

    public static void serverTick(Level level, BlockPos pos, BlockState state, SiloCoreBlockEntity core) {
        if (!(level instanceof ServerLevel server)) {
            return;
        }

        if (core.recheck) {
            // Cleared before the check, so a recheckSoon arriving during the check still counts
            // for the next tick.
            core.recheck = false;
            SiloStructure.Problem found = SiloStructure.check(server, pos, core.facing());
            boolean wasFormed = core.formed;
            core.formed = found == null;
            core.problem = found == null ? null : found.reason();
            // The lit state, parts, door and hatch reset and client sync happen only when formed flips.
            // After a load, a structure that still matches the saved flag keeps its stored part
            // states.
            if (core.formed != wasFormed) {
                // the lit state follows the structure; losing it resets the doors
                if (state.getValue(SiloCoreBlock.LIT) != core.formed) {
                    server.setBlock(pos, state.setValue(SiloCoreBlock.LIT, core.formed), Block.UPDATE_ALL);
                }
                if (!core.formed) {
                    core.doorsOpen = false;
                    core.doorProgress = 0;
                    core.previousDoorProgress = 0;
                    core.setHatchOpen(false);
                }
                core.applyParts(core.formed);
                core.setChanged();
                core.pushToClients();
            }
        }
        if (!core.formed) {
            return;
        }

        // Runs every formed tick. It only searches when the link is gone, but attachSilo is
        // repeated each tick.
        core.findStation(server);
        SwarmStationBlockEntity station = core.station();
        if (station != null) {
            station.attachSilo(pos);
        }

        core.advanceDoors();
        // once the doors are fully shut, close the hatch blocks too
        if (!core.doorsOpen && core.doorProgress <= 0) {
            core.setHatchOpen(false);
        }
    }

    /** Moves the doors a step towards their target. */
    public void advanceDoors() {
        // Keeps last tick's value so callers can blend between ticks.
        previousDoorProgress = doorProgress;
        float target = doorsOpen ? 1F : 0F;
        // A full swing takes DOOR_TICKS ticks: with 30, each tick moves the doors by about 0.033.
        float step = 1F / DOOR_TICKS;
        doorProgress = doorProgress < target
                ? Math.min(target, doorProgress + step)
                : Math.max(target, doorProgress - step);
        doorProgress = Mth.clamp(doorProgress, 0F, 1F);
    }

    public static void clientTick(Level level, BlockPos pos, BlockState state, SiloCoreBlockEntity core) {
        // Clients step the same way from the synced doorsOpen, so the animation needs no packet
        // per tick.
        core.advanceDoors();
    }

    private void pushToClients() {
        // Only the server sends; the update carries the data from getUpdatePacket.
        if (level == null || level.isClientSide()) {
            return;
        }
        BlockState s = getBlockState();
        level.sendBlockUpdated(worldPosition, s, s, Block.UPDATE_CLIENTS);
    }

    /** A status message for this silo. */
    public Component describe() {
        if (formed) {
            // Numbers get grouping separators, e.g. 12500 shows as "12,500".
            return Component.translatable("message.swarmminer.silo.formed_fuel",
                    String.format("%,d", energy.getAmountAsLong()), String.format("%,d", energy.getCapacityAsLong()));
        }
        // Before the first check has run, problem is null, so an unformed core shows the ring
        // message.
        return Component.translatable(problem == null ? "message.swarmminer.silo.ring" : problem.key());
    }

    // --- save/sync ----------------------------------------------------------------------------

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putBoolean("formed", formed);
        output.putBoolean("doors_open", doorsOpen);
        output.putFloat("door_progress", doorProgress);
        // previousDoorProgress and problem are not saved; problem is rebuilt by the recheck forced
        // on load.
        output.putInt(KEY_ENERGY, (int) energy.getAmountAsLong());
        // Station coordinates are written only when linked. Loading tests station_x to tell the
        // two cases apart.
        if (station != null) {
            output.putInt("station_x", station.getX());
            output.putInt("station_y", station.getY());
            output.putInt("station_z", station.getZ());
        }
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        formed = input.getBooleanOr("formed", false);
        doorsOpen = input.getBooleanOr("doors_open", false);
        doorProgress = input.getFloatOr("door_progress", 0F);
        // Capped at the current capacity in case the configured capacity is now smaller than when
        // it was saved.
        energy.set((int) Math.min(input.getIntOr(KEY_ENERGY, 0), energy.getCapacityAsLong()));
        station = input.getInt("station_x").isPresent()
                ? new BlockPos(input.getIntOr("station_x", 0), input.getIntOr("station_y", 0), input.getIntOr("station_z", 0))
                : null;
        // The world may have changed while unloaded, so the structure is re-read on the first
        // tick.
        recheck = true;
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Sends the same fields as saveAdditional to clients, which need doors_open and
        // door_progress for the animation.
        return saveCustomOnly(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
