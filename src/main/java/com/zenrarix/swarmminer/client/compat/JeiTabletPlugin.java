package com.zenrarix.swarmminer.client.compat;

import com.zenrarix.swarmminer.client.screen.TabletScreen;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.handlers.IGuiProperties;
import mezz.jei.api.registration.IGuiHandlerRegistration;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.Identifier;

/**
 * Tells JEI where the tablet is drawn, so its overlay docks to the tablet's own
 * rectangle.
 */
@JeiPlugin
public class JeiTabletPlugin implements IModPlugin {

    /**
     * JEI identifies this plugin by this id, so it must not collide with another plugin's id.
     */
    private static final Identifier UID =
            Identifier.fromNamespaceAndPath("swarmminer", "jei");

    @Override
    public Identifier getPluginUid() {
        return UID;
    }

    @Override
    public void registerGuiHandlers(IGuiHandlerRegistration registration) {
        // JEI builds a Bounds for each tablet screen it sees.
        registration.addGuiScreenHandler(TabletScreen.class, Bounds::new);
    }

    /**
     * The tablet's rectangle, as JEI sees it.
     */
    private record Bounds(TabletScreen screen) implements IGuiProperties {

        @Override
        public Class<? extends Screen> screenClass() {
            return TabletScreen.class;
        }

        @Override
        public int guiLeft() {
            // Until the screen has been sized, assume the tablet is centred.
            return screen.width > 0
                    ? screen.deviceLeft()
                    : (screenWidth() - TabletScreen.deviceWidth()) / 2;
        }

        @Override
        public int guiTop() {
            // Before sizing, the tablet is centred vertically. A 240-high window and a 200-high
            // device give a top of 20.
            return screen.height > 0
                    ? screen.deviceTop()
                    : (screenHeight() - TabletScreen.deviceHeight()) / 2;
        }

        /**
         * The device size is fixed and does not depend on whether the screen has been sized.
         */
        @Override
        public int guiXSize() {
            return TabletScreen.deviceWidth();
        }

        @Override
        public int guiYSize() {
            return TabletScreen.deviceHeight();
        }

        /** The screen's own size once known, the window's before that. */
        @Override
        public int screenWidth() {
            // The screen's width is 0 until it has been initialised, so the window's GUI-scaled
            // width stands in until then.
            return screen.width > 0 ? screen.width : Minecraft.getInstance().getWindow().getGuiScaledWidth();
        }

        @Override
        public int screenHeight() {
            return screen.height > 0 ? screen.height : Minecraft.getInstance().getWindow().getGuiScaledHeight();
        }
    }
}
