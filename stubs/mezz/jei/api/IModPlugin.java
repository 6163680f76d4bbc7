package mezz.jei.api;

import mezz.jei.api.registration.IGuiHandlerRegistration;

import net.minecraft.resources.Identifier;

/** Stand-in for the host's IModPlugin: a mod's plugin, called by JEI while it loads. */
public interface IModPlugin {

    /** Unique id of the plugin. */
    Identifier getPluginUid();

    /** Lets the plugin tell JEI about its screens. */
    default void registerGuiHandlers(IGuiHandlerRegistration registration) {}
}
