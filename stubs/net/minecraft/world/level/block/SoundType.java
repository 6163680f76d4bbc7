package net.minecraft.world.level.block;

/** Stand-in for the host's SoundType: a block's step/break sound set (not played by the stand-in). */
public final class SoundType {
    public static final SoundType NETHERITE_BLOCK = new SoundType();

    private SoundType() {}
}
