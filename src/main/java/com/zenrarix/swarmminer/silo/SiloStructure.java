package com.zenrarix.swarmminer.silo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The shape of a silo: a 5x5 ring of silo parts that includes the core, around a 3x3 aperture of
 * hatches. Everything here reads the world at the moment it's asked; nothing is stored.
 */
public final class SiloStructure {
    /** Ring radius (Chebyshev): 2 gives the full 5x5 footprint. */
    public static final int RADIUS = 2;

    private SiloStructure() {
    }

    /** The aperture's centre: {@link #RADIUS} blocks in the core's facing. */
    public static BlockPos apertureCentre(BlockPos core, Direction facing) {
        // The core ends up in the middle of one ring edge. Example: core at (0, 0) facing north
        // gives centre (0, -2).
        return core.relative(facing, RADIUS);
    }

    /** The ring's 16 positions: the outer edge of the 5x5 square around {@code centre}. */
    public static List<BlockPos> ring(BlockPos centre) {
        // 16 is the 25 cells of the 5x5 square minus the 9 inner ones.
        List<BlockPos> positions = new ArrayList<>(16);
        for (int dx = -RADIUS; dx <= RADIUS; dx++) {
            for (int dz = -RADIUS; dz <= RADIUS; dz++) {
                // Keeps only the outer edge: at least one offset is at the full radius.
                if (Math.abs(dx) == RADIUS || Math.abs(dz) == RADIUS) {
                    positions.add(centre.offset(dx, 0, dz));
                }
            }
        }
        return positions;
    }

    /** The aperture's 9 positions (the hatches), at the aperture's own level. */
    public static List<BlockPos> aperture(BlockPos centre) {
        List<BlockPos> positions = new ArrayList<>(9);
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                positions.add(centre.offset(dx, 0, dz));
            }
        }
        return positions;
    }

    /**
     * The first thing that keeps the silo at {@code core} from forming. {@code null} means formed:
     * the ring and the aperture all in place around one core.
     */
    public static Problem check(LevelAccessor level, BlockPos core, Direction facing) {
        BlockPos centre = apertureCentre(core, facing);
        // The ring is checked before the aperture, and only the first problem found is reported.
        for (BlockPos pos : ring(centre)) {
            BlockState state = level.getBlockState(pos);
            if (pos.equals(core)) {
                continue; // the core itself sits in the ring
            }
            // A block must pass the part test before the second-core test is reached.
            if (!(state.getBlock() instanceof SiloPartBlock)) {
                return new Problem(Reason.RING, pos);
            }
            if (state.getBlock() instanceof SiloCoreBlock) {
                return new Problem(Reason.SECOND_CORE, pos);
            }
        }
        for (BlockPos pos : aperture(centre)) {
            // Hatches alone count; any other block in the 3x3, including air, fails the check.
            if (!(level.getBlockState(pos).getBlock() instanceof SiloHatchBlock)) {
                return new Problem(Reason.HATCH, pos);
            }
        }
        return null;
    }

    /** Why the silo doesn't form, and the block at fault. */
    public record Problem(Reason reason, BlockPos where) {
    }

    /** The kinds of structure problems, each with its message key. */
    public enum Reason {
        RING,
        SECOND_CORE,
        HATCH;

        public String key() {
            // Locale.ROOT keeps lowercasing independent of the system locale. Example: SECOND_CORE
            // gives "message.swarmminer.silo.second_core".
            return "message.swarmminer.silo." + name().toLowerCase(Locale.ROOT);
        }
    }
}
