package com.zenrarix.swarmminer.silo;

import com.zenrarix.swarmminer.station.SwarmStationBlockEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/** Lookups between silo parts, their core and its station. */
public final class SiloLinks {
    /**
     * The station linked to the formed silo whose ring or aperture contains {@code pos}, or
     * {@code null}.
     */
    public static @Nullable SwarmStationBlockEntity stationNear(Level level, BlockPos pos) {
        // The core sits mid-edge of its ring. With the core at z 0 facing -z, the ring spans z 0
        // to -4 and x -2 to 2, so 4 blocks reaches every ring or aperture block for any horizontal
        // facing.
        int reach = 4;
        for (int dx = -reach; dx <= reach; dx++) {
            for (int dz = -reach; dz <= reach; dz++) {
                BlockPos candidate = pos.offset(dx, 0, dz);
                // The block and its entity must both be a core; a formed core whose ring and
                // aperture don't contain pos is skipped.
                if (level.getBlockState(candidate).getBlock() instanceof SiloCoreBlock
                        && level.getBlockEntity(candidate) instanceof SiloCoreBlockEntity core && core.isFormed()) {
                    BlockPos centre = core.apertureCentre();
                    if (SiloStructure.ring(centre).contains(pos) || SiloStructure.aperture(centre).contains(pos)) {
                        return core.station();
                    }
                }
            }
        }
        return null;
    }

    private SiloLinks() {
    }

    /** Asks every core near {@code pad} to re-check its structure next tick. */
    public static void nudgeCore(ServerLevel level, BlockPos pad) {
        for (BlockPos at : coreCandidates(pad)) {
            // Every block within 4 blocks that is a core is flagged, even when pad is not part of
            // its silo; the next check sorts it out.
            if (!(level.getBlockState(at).getBlock() instanceof SiloCoreBlock)
                    || !(level.getBlockEntity(at) instanceof SiloCoreBlockEntity core)) {
                continue;
            }
            core.recheckSoon();
        }
    }

    /**
     * Where the core of a silo containing {@code pad} could be: every horizontal position within
     * 4 blocks, whatever the silo's facing turns out to be.
     */
    public static List<BlockPos> coreCandidates(BlockPos pad) {
        // Gives 81 positions, dx outer and dz inner, from (-4, -4). Callers that stop at the first
        // match take the earliest one in that order.
        List<BlockPos> found = new ArrayList<>(16);
        for (int dx = -4; dx <= 4; dx++) {
            for (int dz = -4; dz <= 4; dz++) {
                found.add(pad.offset(dx, 0, dz));
            }
        }
        return found;
    }

    /** Whether the silo with its core at {@code core} is formed right now. */
    public static boolean formed(LevelAccessor level, BlockPos core, Direction facing) {
        // Reads the world now instead of the core's cached formed flag.
        return SiloStructure.check(level, core, facing) == null;
    }

    /** The block state at {@code pad}. */
    public static BlockState stateAt(LevelAccessor level, BlockPos pad) {
        return level.getBlockState(pad);
    }
}
