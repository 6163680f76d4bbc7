package com.zenrarix.swarmminer.item;

import com.zenrarix.swarmminer.ModDataComponents;
import com.zenrarix.swarmminer.app.SwarmApp;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/**
 * The tablet's app list: the ids stored in the {@link ModDataComponents#INSTALLED_APPS} component.
 */
public final class TabletData {

    private TabletData() {}

    /**
     * True for any built-in app, even on a tablet with no app list. Any other app needs its id in
     * the stored list.
     */
    public static boolean hasApp(ItemStack tablet, SwarmApp app) {
        if (app.builtIn()) {
            // Built-in apps are always present.
            return true;
        }
        List<String> installed = tablet.get(ModDataComponents.INSTALLED_APPS.get());
        return installed != null && installed.contains(app.id());
    }

    /** Installed apps in {@link SwarmApp} declaration order. */
    public static List<SwarmApp> installed(ItemStack tablet) {
        List<SwarmApp> out = new ArrayList<>();
        for (SwarmApp app : SwarmApp.values()) {
            if (hasApp(tablet, app)) {
                out.add(app);
            }
        }
        return out;
    }

    /** Installs an app by adding its id to the app list. False if already present. */
    public static boolean install(ItemStack tablet, SwarmApp app) {
        // Built-in or already listed apps are refused, so ids never repeat in the stored list.
        if (hasApp(tablet, app)) {
            return false;
        }
        List<String> current = tablet.get(ModDataComponents.INSTALLED_APPS.get());
        // Works on a copy, because the stored value is replaced rather than edited in place.
        List<String> updated = current == null ? new ArrayList<>() : new ArrayList<>(current);
        updated.add(app.id());
        // Always stores a fresh unmodifiable list.
        tablet.set(ModDataComponents.INSTALLED_APPS.get(), List.copyOf(updated));
        return true;
    }

}
