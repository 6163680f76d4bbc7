package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/** Stand-in for the host's BlockGetter: reads block states and block entities by position. */
public interface BlockGetter {
    /** The state at a position; air where nothing is loaded. */
    BlockState getBlockState(BlockPos pos);

    /** The block entity at a position, if any. */
    @Nullable BlockEntity getBlockEntity(BlockPos pos);
}
