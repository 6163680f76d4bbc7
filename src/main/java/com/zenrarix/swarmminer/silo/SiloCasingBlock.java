package com.zenrarix.swarmminer.silo;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

/** A hull plate; its PART property names where in the hull the plate sits. */
public class SiloCasingBlock extends SiloPartBlock {

    public SiloCasingBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Every plate starts out LOOSE.
        registerDefaultState(stateDefinition.any().setValue(SiloPart.PART, SiloPart.LOOSE));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // This runs inside the super constructor, so PART exists before the constructor sets the
        // default state.
        builder.add(SiloPart.PART);
    }
}
