package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Stand-in for the host's BlockEntityRenderer: turns a block entity into a render state each
 * frame; the stand-in draws nothing from it.
 */
public interface BlockEntityRenderer<T extends BlockEntity, S extends BlockEntityRenderState> {

    S createRenderState();

    /** Fills the state's position and block state from the block entity. */
    default void extractRenderState(T blockEntity, S state, float partialTick, Vec3 cameraPosition) {
        state.blockPos = blockEntity.getBlockPos();
        state.blockState = blockEntity.getBlockState();
    }
}
