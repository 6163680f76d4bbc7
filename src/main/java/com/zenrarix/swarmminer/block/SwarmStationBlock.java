/*
 * Defines the swarm station block: one LIT flag that starts false, a SwarmStationBlockEntity
 * created for each placed station, and server-only ticking through that entity's serverTick.
 * Placing it records the placer's UUID on the entity. Using it with an empty hand opens the
 * entity's menu. All three entity interactions run on the server and first check that the block
 * entity at the position really is a station.
 */
package com.zenrarix.swarmminer.block;

import com.zenrarix.swarmminer.station.SwarmStationBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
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
import net.minecraft.world.phys.BlockHitResult;

import org.jspecify.annotations.Nullable;

/** The swarm station: holds the hive's block entity and opens its console. LIT follows online. */
public class SwarmStationBlock extends Block implements EntityBlock {
    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    public SwarmStationBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // LIT can only be set here because createBlockStateDefinition has added it to the state
        // definition; a property outside the definition makes setValue throw.
        registerDefaultState(stateDefinition.any().setValue(LIT, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // LIT is the only property, so the block has exactly two states.
        builder.add(LIT);
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // The block entity gets the same position and state the level places the block with.
        return new SwarmStationBlockEntity(pos, state);
    }

    /** Only the server ticks the station. */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state,
                                                                           BlockEntityType<T> type) {
        // A null ticker means nothing ticks: that covers the client, and any block entity type
        // other than the station's that the level asks about.
        if (level.isClientSide() || type != ModBlocks.STATION_BE.get()) return null;
        // The method reference first fits BlockEntityTicker<SwarmStationBlockEntity> and is then
        // cast to T; the unchecked cast holds because the line above has matched the type exactly.
        return (BlockEntityTicker<T>) (BlockEntityTicker<SwarmStationBlockEntity>) SwarmStationBlockEntity::serverTick;
    }

    /** The placer becomes the owner, who gets the station's notices. */
    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // Ownership is set only on the server, only for a known placer, and only when a station
        // entity sits at the position.
        if (!level.isClientSide() && placer != null
                && level.getBlockEntity(pos) instanceof SwarmStationBlockEntity station) {
            station.setOwner(placer.getUUID());
        }
    }

    /** Opens the console; the position travels with it for the client's menu. */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        // On the client this does nothing, and the menu is opened only where a station entity is
        // actually found.
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof SwarmStationBlockEntity station) {
            player.openMenu(station, buf -> buf.writeBlockPos(pos));
        }
        // SUCCESS is returned on both sides even when no station entity is present, so the use is
        // consumed either way.
        return InteractionResult.SUCCESS;
    }
}
