package com.zenrarix.swarmminer.client;

import com.zenrarix.swarmminer.SwarmMiner;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;

/**
 * Which {@link Theme} is active: read from disk once, kept in memory, written
 * back whenever the player changes it.
 */
public final class ThemeState {

    private static final String FILE_NAME = "swarmminer-theme.txt";

    /**
     * Null until the first get(), which loads it.
     */
    private static Theme current;

    private ThemeState() {}

    public static Theme get() {
        if (current == null) {
            current = load();
        }
        return current;
    }

    /**
     * The choice is set in memory before the save, so it applies even when the write fails.
     */
    public static void set(Theme theme) {
        current = theme;
        save(theme);
    }

    public static Theme cycle() {
        Theme next = get().next();
        set(next);
        return next;
    }

    private static Path file() {
        // Stored as config/swarmminer-theme.txt under the game directory.
        return Minecraft.getInstance().gameDirectory.toPath()
                .resolve("config").resolve(FILE_NAME);
    }

    private static Theme load() {
        try {
            Path path = file();
            if (Files.exists(path)) {
                // Trimmed so a trailing newline still matches. An id that matches no theme, such
                // as a renamed one, falls back to SLATE.
                String id = Files.readString(path).trim();
                for (Theme theme : Theme.values()) {
                    if (theme.id.equals(id)) {
                        return theme;
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            // An unreadable file just falls back to the default.
            SwarmMiner.LOGGER.debug("Could not read the saved theme, using the default", e);
        }
        return Theme.SLATE;
    }

    private static void save(Theme theme) {
        try {
            Path path = file();
            // Creates the config directory if it is missing, so the write does not fail on a fresh
            // install.
            Files.createDirectories(path.getParent());
            Files.writeString(path, theme.id);
        } catch (IOException | RuntimeException e) {
            // The choice still applies; it just won't be remembered next run.
            SwarmMiner.LOGGER.warn("Could not save the chosen theme", e);
        }
    }
}
