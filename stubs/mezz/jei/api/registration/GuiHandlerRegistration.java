package mezz.jei.api.registration;

import java.util.LinkedHashMap;
import java.util.Map;

import mezz.jei.api.gui.handlers.IGuiProperties;
import mezz.jei.api.gui.handlers.IScreenHandler;

import net.minecraft.client.gui.screens.Screen;

import org.jspecify.annotations.Nullable;

/**
 * Stand-in for JEI's own side of {@link IGuiHandlerRegistration}: keeps the screen handlers the
 * plugins register and asks them for a screen's rectangle.
 */
public class GuiHandlerRegistration implements IGuiHandlerRegistration {

    private final Map<Class<?>, IScreenHandler<?>> handlers = new LinkedHashMap<>();

    @Override
    public <T extends Screen> void addGuiScreenHandler(Class<T> screenClass, IScreenHandler<T> handler) {
        handlers.put(screenClass, handler);
    }

    /** The rectangle the handler registered for the screen's class gives, or null when there is none. */
    @SuppressWarnings("unchecked")
    public <T extends Screen> @Nullable IGuiProperties propertiesFor(T screen) {
        IScreenHandler<T> handler = (IScreenHandler<T>) handlers.get(screen.getClass());
        return handler == null ? null : handler.apply(screen);
    }
}
