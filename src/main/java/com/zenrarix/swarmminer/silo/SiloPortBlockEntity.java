package com.zenrarix.swarmminer.silo;

import com.zenrarix.swarmminer.block.ModBlocks;
import com.zenrarix.swarmminer.station.SwarmStationBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

import org.jspecify.annotations.Nullable;

/**
 * Forwards pipes and cables touching this port to the station its silo is linked to. Intake ports
 * only accept items, output ports only give them, power ports expose the station's energy.
 */
public class SiloPortBlockEntity extends BlockEntity {
    /** Ticks to wait before searching for the core again. */
    private static final long SEARCH_COOLDOWN = 20;

    /**
     * Not saved: after a load the core is searched for again on first use.
     */
    private @Nullable BlockPos core;
    private long nextSearch;

    public SiloPortBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.SILO_PORT_BE.get(), pos, state);
    }

    /** The station this port feeds, if the silo around it is formed and linked to one. */
    public @Nullable SwarmStationBlockEntity station() {
        SiloCoreBlockEntity silo = core();
        // A cached core that has since come apart is still returned by core(), so the formed test
        // here is what cuts the port off.
        return silo != null && silo.isFormed() ? silo.station() : null;
    }

    /** The core this port belongs to; the position is cached and re-searched at most once per cooldown. */
    private @Nullable SiloCoreBlockEntity core() {
        if (level == null) {
            return null;
        }
        // The cache is kept only while a core entity is still at that position.
        if (core != null && level.getBlockEntity(core) instanceof SiloCoreBlockEntity silo) {
            return silo;
        }
        long now = level.getGameTime();
        // While the cooldown runs, a missing core reads as null without scanning the 81
        // candidates. nextSearch starts at 0, so the first call always scans.
        if (now < nextSearch) {
            return null;
        }
        nextSearch = now + SEARCH_COOLDOWN;
        core = null;
        for (BlockPos at : SiloLinks.coreCandidates(worldPosition)) {
            if (!(level.getBlockState(at).getBlock() instanceof SiloCoreBlock)
                    || !(level.getBlockEntity(at) instanceof SiloCoreBlockEntity silo) || !silo.isFormed()) {
                continue;
            }
            core = at;
            return silo;
        }
        return null;
    }

    /**
     * The item handler for this port: intake ports insert only, output ports extract only, power
     * ports have none.
     */
    public @Nullable ResourceHandler<ItemResource> items(SiloPortBlock.Role role) {
        SwarmStationBlockEntity station = station();
        if (station == null || role == SiloPortBlock.Role.POWER) {
            return null;
        }
        // Builds a new wrapper per call, over whatever pipedItems returns now.
        return new OneWay(station.pipedItems(), role == SiloPortBlock.Role.INTAKE);
    }

    /** The station's energy handler. */
    public @Nullable EnergyHandler energy() {
        SwarmStationBlockEntity station = station();
        return station == null ? null : station.energyHandler();
    }

    /** One direction of an item handler: every slot either inserts or extracts, never both. */
    private record OneWay(ResourceHandler<ItemResource> delegate, boolean intake) implements ResourceHandler<ItemResource> {
        /**
         * Reads pass straight through, so pipes still see the station's contents in both
         * directions.
         */
        @Override
        public int size() {
            return delegate.size();
        }

        @Override
        public ItemResource getResource(int slot) {
            return delegate.getResource(slot);
        }

        @Override
        public long getAmountAsLong(int slot) {
            return delegate.getAmountAsLong(slot);
        }

        @Override
        public long getCapacityAsLong(int slot, ItemResource resource) {
            return delegate.getCapacityAsLong(slot, resource);
        }

        @Override
        public boolean isValid(int slot, ItemResource resource) {
            return delegate.isValid(slot, resource);
        }

        @Override
        public int insert(int slot, ItemResource resource, int amount, TransactionContext tx) {
            // An output port refuses all inserts by reporting 0 moved; an intake port refuses all
            // extracts the same way.
            return intake ? delegate.insert(slot, resource, amount, tx) : 0;
        }

        @Override
        public int extract(int slot, ItemResource resource, int amount, TransactionContext tx) {
            return intake ? 0 : delegate.extract(slot, resource, amount, tx);
        }
    }
}
