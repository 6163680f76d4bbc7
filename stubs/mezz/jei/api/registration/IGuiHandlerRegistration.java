package mezz.jei.api.registration;

import mezz.jei.api.gui.handlers.IScreenHandler;

import net.minecraft.client.gui.screens.Screen;

/** Stand-in for the host's IGuiHandlerRegistration: where plugins register their screen handlers. */
public interface IGuiHandlerRegistration {

    /** Tells JEI how to find the rectangle of every screen of the given class. */
    <T extends Screen> void addGuiScreenHandler(Class<T> screenClass, IScreenHandler<T> handler);
}
