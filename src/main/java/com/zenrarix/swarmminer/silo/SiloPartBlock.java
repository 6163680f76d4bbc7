package com.zenrarix.swarmminer.silo;

import com.zenrarix.swarmminer.station.SwarmStationBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Any block of a silo. Placing or removing one asks the cores nearby to check their structure
 * again, and using a part of a formed silo opens its station's console.
 */
public class SiloPartBlock extends Block {

    public SiloPartBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // A state change of the same block (PART, OPEN, LIT) is the core's own write, not a new part.
        if (level instanceof ServerLevel server && !oldState.is(state.getBlock())) {
            SiloLinks.nudgeCore(server, pos);
        }
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
        super.affectNeighborsAfterRemoval(state, level, pos, movedByPiston);
        SiloLinks.nudgeCore(level, pos);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        SwarmStationBlockEntity station = SiloLinks.stationNear(level, pos);
        if (station == null) return InteractionResult.PASS;
        if (!level.isClientSide()) {
            player.openMenu(station, buf -> buf.writeBlockPos(station.getBlockPos()));
        }
        return InteractionResult.SUCCESS;
    }
}
