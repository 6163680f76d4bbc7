/*
 * Defines the silo's core block: a horizontal FACING taken from the placer and a LIT flag, a
 * SiloCoreBlockEntity per placement, and tickers on both client and server. Using it on the server
 * passes the facing to SiloAssembly.build, which raises the missing parts, then sends the result's
 * messages. When the silo already stood, it also sends the core's own report. As a SiloPartBlock
 * it still nudges nearby cores when placed or removed, but its use overrides the part's console
 * opening.
 */
package com.zenrarix.swarmminer.silo;

import com.zenrarix.swarmminer.block.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jspecify.annotations.Nullable;

/**
 * The silo's core. It faces the way its placer looked, so the aperture lies ahead of it. Using it
 * raises the silo from the player's materials, or reports on a built one.
 */
public class SiloCoreBlock extends SiloPartBlock implements EntityBlock {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    public SiloCoreBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // NORTH only applies to states made without a placement context, such as a setBlock with
        // defaultBlockState; player placement goes through getStateForPlacement.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(LIT, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Both properties must be listed here, or setting them in the default state would fail.
        builder.add(FACING, LIT);
    }

    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        // The placer's horizontal look direction becomes FACING; for example, a player facing east
        // gives FACING=EAST, and LIT keeps its false default.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection());
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new SiloCoreBlockEntity(pos, state);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state,
                                                                           BlockEntityType<T> type) {
        // Any other block entity type gets no ticker.
        if (type != ModBlocks.SILO_CORE_BE.get()) return null;
        // Unlike the station, the core ticks on both sides, with the level's side choosing which
        // static method runs.
        BlockEntityTicker<SiloCoreBlockEntity> ticker = level.isClientSide()
                ? SiloCoreBlockEntity::clientTick : SiloCoreBlockEntity::serverTick;
        // The unchecked cast is sound because the type was matched above.
        return (BlockEntityTicker<T>) ticker;
    }

    /**
     * Raises whatever of the silo is missing; once it all stands, the core tells how it is doing
     * (its fuel, or what keeps it from forming).
     */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        // The ServerLevel pattern keeps assembly off the client and supplies the server level that
        // build needs; a missing or foreign block entity skips everything.
        if (level instanceof ServerLevel server && level.getBlockEntity(pos) instanceof SiloCoreBlockEntity core) {
            // The facing stored at placement decides where build places the rest of the silo.
            SiloAssembly.Result result = SiloAssembly.build(server, player, pos, state.getValue(FACING));
            // Every result, whatever its kind, is turned into message lines that are sent to the
            // player one at a time.
            SiloAssembly.describe(result).forEach(player::sendSystemMessage);
            // Only the AlreadyBuilt result adds the core's status line after the assembly
            // messages.
            if (result instanceof SiloAssembly.Result.AlreadyBuilt) player.sendSystemMessage(core.describe());
        }
        // SUCCESS is returned on both sides, so this click never falls through to SiloPartBlock's
        // console opening.
        return InteractionResult.SUCCESS;
    }
}
