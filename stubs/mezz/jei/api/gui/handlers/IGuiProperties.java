package mezz.jei.api.gui.handlers;

import net.minecraft.client.gui.screens.Screen;

/** Stand-in for the host's IGuiProperties: where a screen's own panel is, so JEI's overlay avoids it. */
public interface IGuiProperties {

    Class<? extends Screen> screenClass();

    int guiLeft();

    int guiTop();

    int guiXSize();

    int guiYSize();

    int screenWidth();

    int screenHeight();
}
