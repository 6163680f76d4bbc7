package net.minecraft;

import org.jspecify.annotations.Nullable;

/** Stand-in for the host's ChatFormatting: the text colours the mod styles with. */
public enum ChatFormatting {
    DARK_GRAY(0x555555),
    GRAY(0xAAAAAA),
    GREEN(0x55FF55),
    RED(0xFF5555);

    private final int color;

    ChatFormatting(int color) {
        this.color = color;
    }

    /** The colour as 0xRRGGBB. */
    public @Nullable Integer getColor() {
        return color;
    }
}
