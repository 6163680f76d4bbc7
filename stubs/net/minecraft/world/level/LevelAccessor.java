package net.minecraft.world.level;

/** Stand-in for the host's LevelAccessor: a block view that knows its side. */
public interface LevelAccessor extends BlockGetter {
    /** True on the client's view of a level. */
    boolean isClientSide();
}
