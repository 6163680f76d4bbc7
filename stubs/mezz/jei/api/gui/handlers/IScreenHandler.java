package mezz.jei.api.gui.handlers;

import net.minecraft.client.gui.screens.Screen;

import org.jspecify.annotations.Nullable;

/** Stand-in for the host's IScreenHandler: gives the rectangle of a screen, or null for none. */
@FunctionalInterface
public interface IScreenHandler<T extends Screen> {

    @Nullable IGuiProperties apply(T screen);
}
