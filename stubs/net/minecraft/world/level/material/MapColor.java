package net.minecraft.world.level.material;

/** Stand-in for the host's MapColor: a block's colour on maps (unused by the stand-in). */
public final class MapColor {
    public static final MapColor COLOR_BLACK = new MapColor();
    public static final MapColor COLOR_GRAY = new MapColor();

    private MapColor() {}
}
