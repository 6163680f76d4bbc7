package net.minecraft.client.gui.components.toasts;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.util.Util;

/**
 * Stand-in for the host's ToastManager: keeps the toasts added, shows them in the top-right
 * corner one under another and drops each once it asks to hide.
 */
public class ToastManager {

    /** A toast with the time it was added. */
    private record Shown(Toast toast, long since) {}

    private final List<Shown> shown = new ArrayList<>();

    public void addToast(Toast toast) {
        shown.add(new Shown(toast, Util.getMillis()));
    }

    /** How long toasts stay, relative to their own duration (the player's setting; 1 here). */
    public double getNotificationDisplayTimeMultiplier() {
        return 1.0;
    }

    /**
     * Stand-in: updates every toast with its age, drops those that want to hide, and paints the
     * rest stacked down the right edge of a screen {@code screenWidth} wide.
     */
    public void extract(GuiGraphicsExtractor graphics, Font font, int screenWidth) {
        long now = Util.getMillis();
        int y = 0;
        for (Shown s : new ArrayList<>(shown)) {
            long age = now - s.since();
            s.toast().update(this, age);
            if (s.toast().getWantedVisibility() == Toast.Visibility.HIDE) {
                shown.remove(s);
                continue;
            }
            int x = screenWidth - s.toast().width();
            graphics.translate(x, y);
            s.toast().extractRenderState(graphics, font, age);
            graphics.translate(-x, -y);
            y += s.toast().height();
        }
    }
}
