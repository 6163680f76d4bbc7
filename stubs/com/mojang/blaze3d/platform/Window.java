/*
 * Size is fixed here, while the real Window recomputes it on resize.
 */
package com.mojang.blaze3d.platform;

/** Stand-in for the host's Window: only its GUI-scaled size. */
public class Window {

    private final int guiScaledWidth;
    private final int guiScaledHeight;

    public Window(int guiScaledWidth, int guiScaledHeight) {
        this.guiScaledWidth = guiScaledWidth;
        this.guiScaledHeight = guiScaledHeight;
    }

    public int getGuiScaledWidth() {
        return guiScaledWidth;
    }

    public int getGuiScaledHeight() {
        return guiScaledHeight;
    }
}
