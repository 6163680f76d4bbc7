package net.minecraft.world.level.block;

/** Stand-in for the host's RenderShape: how a block is drawn (drawing does nothing here). */
public enum RenderShape {
    INVISIBLE,
    MODEL
}
