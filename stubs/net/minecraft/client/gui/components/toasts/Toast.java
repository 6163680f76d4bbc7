package net.minecraft.client.gui.components.toasts;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/** Stand-in for the host's Toast: a popup in the corner that says when it wants to go away. */
public interface Toast {

    /** Whether the toast wants to stay on screen. */
    enum Visibility { SHOW, HIDE }

    Visibility getWantedVisibility();

    /** Called each frame with how long the toast has been fully on screen. */
    void update(ToastManager manager, long fullyVisibleForMs);

    /** Paints the toast with its top-left corner at (0, 0). */
    void extractRenderState(GuiGraphicsExtractor graphics, Font font, long fullyVisibleForMs);

    int width();

    int height();
}
