package com.zenrarix.swarmminer.silo;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

import org.jspecify.annotations.Nullable;

/**
 * A ring block that exposes the linked station to pipes and cables. A port only works while the
 * silo around it is formed and linked to a station.
 */
public class SiloPortBlock extends SiloPartBlock implements EntityBlock {
    /** What the port offers: items in, items out, or power. */
    public enum Role {
        INTAKE,
        OUTPUT,
        POWER
    }

    /**
     * Fixed per block; each role needs its own block instance.
     */
    private final Role role;

    public SiloPortBlock(Role role, BlockBehaviour.Properties properties) {
        super(properties);
        this.role = role;
        // New ports start LOOSE until a formed core writes their cell.
        registerDefaultState(stateDefinition.any().setValue(SiloPart.PART, SiloPart.LOOSE));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(SiloPart.PART);
    }

    public Role role() {
        return role;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new SiloPortBlockEntity(pos, state);
    }
}
