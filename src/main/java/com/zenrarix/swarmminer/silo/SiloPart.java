package com.zenrarix.swarmminer.silo;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** The geometry of a formed silo: which cell of the 5x5 layout each block is, given the aperture centre. */
public final class SiloPart {
    /** Part value for a block that is not in a formed silo. */
    public static final int LOOSE = 25;

    /**
     * Values 0 to 24 are layout cells; 25 (LOOSE) marks a block outside a formed silo.
     */
    public static final IntegerProperty PART = IntegerProperty.create("part", 0, LOOSE);

    // centre and radius of the round door opening, in pixels across the whole 5x5 layout
    private static final double PAD_CENTRE = 39.5;
    private static final double DOOR_RADIUS = 23.0;

    /** Size of a collision column in the hatch shape, in pixels. */
    public static final int CELL = 4;
    public static final double HALF_CELL = 1.5;

    private SiloPart() {
    }

    /** Does the door opening cover the point (x, z), in pixels within block {@code part} (0-24, row-major)? */
    public static boolean insideDoor(int part, double x, double z) {
        if (part < 0 || part > 24) {
            return false;
        }
        // Turns block-local pixels into layout pixels. Example: part 12 (the centre) at (8, 8)
        // gives px = 2*16 + 8 - 39.5 = 0.5.
        double px = (part % 5) * 16 + x - PAD_CENTRE;
        double pz = (part / 5) * 16 + z - PAD_CENTRE;
        return px * px + pz * pz <= DOOR_RADIUS * DOOR_RADIUS;
    }

    /** The row-major cell of {@code pos} in the 5x5 layout around {@code centre}, or {@link #LOOSE} outside it. */
    public static int index(BlockPos pos, BlockPos centre) {
        // Example: pos equal to centre gives dx = dz = 2, so index 12. The corner at (-2, -2) is
        // index 0.
        int dx = pos.getX() - centre.getX() + 2;
        int dz = pos.getZ() - centre.getZ() + 2;
        if (dx < 0 || dx > 4 || dz < 0 || dz > 4) {
            return LOOSE;
        }
        return dz * 5 + dx;
    }
}
