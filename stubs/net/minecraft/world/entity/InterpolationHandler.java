package net.minecraft.world.entity;

/** Stand-in for the host's InterpolationHandler: client smoothing, which does nothing here. */
public class InterpolationHandler {
    public InterpolationHandler(Entity entity, int steps) {
    }

    /** One process plays both sides, so positions need no smoothing. */
    public void interpolate() {
    }
}
