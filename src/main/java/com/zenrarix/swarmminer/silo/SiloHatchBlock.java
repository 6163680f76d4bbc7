package com.zenrarix.swarmminer.silo;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A hatch in the silo's 3x3 aperture. It carries "open" as a blockstate: open it is a thin floor,
 * shut it is a raised slab. Cells outside the round door opening get solid columns.
 *
 * <p>The aperture's hatches are turned by the core.
 */
public class SiloHatchBlock extends SiloPartBlock {
    public static final BooleanProperty OPEN = BlockStateProperties.OPEN;

    /**
     * One shape per PART value, 0 to LOOSE, looked up by index in getShape.
     */
    private static final VoxelShape[] SHUT;
    private static final VoxelShape[] OPENED;
    private static final int FLOOR = 2;

    private static VoxelShape build(int part, boolean open) {
        // For LOOSE, insideDoor is false for every sample, so without this return every cell would
        // get a column.
        if (part == SiloPart.LOOSE) {
            // not part of a formed silo: just the floor or slab
            return open ? Block.box(0, 0, 0, 16, FLOOR, 16) : Block.box(0, 0, 0, 16, 12, 16);
        }
        VoxelShape shape = open ? Block.box(0, 0, 0, 16, FLOOR, 16) : Block.box(0, 0, 0, 16, 12, 16);
        // a solid column for every 4x4 cell that lies outside the door opening
        for (int x = 0; x < 16; x += SiloPart.CELL) {
            for (int z = 0; z < 16; z += SiloPart.CELL) {
                // Each 4-pixel cell is tested at a single point, offset HALF_CELL into it.
                if (!SiloPart.insideDoor(part, x + SiloPart.HALF_CELL, z + SiloPart.HALF_CELL)) {
                    // Columns rise to 14 pixels, above the 12-pixel shut slab, so they still show
                    // when the hatch is shut.
                    shape = Shapes.or(shape, Block.box(x, 0, z, x + SiloPart.CELL, 14, z + SiloPart.CELL));
                }
            }
        }
        return shape;
    }

    static {
        // Both arrays have LOOSE + 1 entries, matching PART's range 0 to LOOSE.
        SHUT = new VoxelShape[SiloPart.LOOSE + 1];
        OPENED = new VoxelShape[SiloPart.LOOSE + 1];
        for (int part = 0; part <= SiloPart.LOOSE; part++) {
            SHUT[part] = build(part, false);
            OPENED[part] = build(part, true);
        }
    }

    public SiloHatchBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(OPEN, false).setValue(SiloPart.PART, SiloPart.LOOSE));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(OPEN, SiloPart.PART);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        int part = state.getValue(SiloPart.PART);
        return state.getValue(OPEN) ? OPENED[part] : SHUT[part];
    }
}
