package com.zenrarix.swarmminer.client.render;

import com.zenrarix.swarmminer.silo.SiloCoreBlockEntity;

import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Draws the silo's blast doors over the aperture, open by the core's door progress. The model is a
 * blank placeholder until the art is made.
 */
public class SiloDoorRenderer implements BlockEntityRenderer<SiloCoreBlockEntity, SiloDoorRenderer.State> {

    /** What one frame of the doors needs. */
    public static class State extends BlockEntityRenderState {
        /** 0 shut, 1 fully open, blended between ticks. */
        public float open;
    }

    public SiloDoorRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(SiloCoreBlockEntity core, State state, float partialTick, Vec3 cameraPosition) {
        BlockEntityRenderer.super.extractRenderState(core, state, partialTick, cameraPosition);
        state.open = Mth.lerp(partialTick, core.previousDoorProgress(), core.doorProgress());
    }
}
