package com.zenrarix.swarmminer.client.render;

import com.zenrarix.swarmminer.drone.DroneEntity;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;

/**
 * Draws a drone, leaning nose-down as it flies and turned to its heading. The model is a blank
 * placeholder until the art is made.
 */
public class DroneRenderer extends EntityRenderer<DroneEntity, DroneRenderer.State> {

    /** What one frame of a drone needs. */
    public static class State extends EntityRenderState {
        /** Forward pitch in degrees. */
        public float tilt;
        /** Heading in degrees. */
        public float heading;
    }

    public DroneRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(DroneEntity drone, State state, float partialTick) {
        super.extractRenderState(drone, state, partialTick);
        state.tilt = drone.tilt(partialTick);
        state.heading = drone.getYRot(partialTick);
    }
}
