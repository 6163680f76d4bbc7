package net.minecraft.world.level.material;

/** Stand-in for the host's FluidState: the stand-in world has no fluids, so only the empty state. */
public final class FluidState {
    public static final FluidState EMPTY = new FluidState();

    private FluidState() {}

    public boolean isEmpty() {
        return this == EMPTY;
    }
}
