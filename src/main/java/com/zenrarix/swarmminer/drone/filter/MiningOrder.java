package com.zenrarix.swarmminer.drone.filter;

import net.minecraft.world.level.block.state.BlockState;

/**
 * The decision a station makes about a block: does it take this, and in what order do the things it takes get mined.
 */
public interface MiningOrder {

    /** Whether anything here takes this block at all. */
    boolean wants(BlockState state);

    /** How highly this block ranks, {@code 0} being first. */
    int rank(BlockState state);
}
