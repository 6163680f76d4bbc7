package net.neoforged.fml;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jspecify.annotations.Nullable;

/**
 * Stand-in for FML's ModList: the mods are "minecraft", "neoforge" and every {@code modId} named in
 * a {@code META-INF/neoforge.mods.toml} on the class path, read once.
 */
public final class ModList {
    /**
     * A text scan, not a TOML parse: only double-quoted modId assignments at the start of a line
     * count, whatever table they sit in.
     */
    private static final Pattern MOD_ID = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([^\"]+)\"");
    private static @Nullable ModList instance;

    private final Set<String> ids = new LinkedHashSet<>();

    private ModList() {
        ids.add("minecraft");
        ids.add("neoforge");
        try {
            Enumeration<URL> files = ModList.class.getClassLoader().getResources("META-INF/neoforge.mods.toml");
            while (files.hasMoreElements()) {
                try (InputStream in = files.nextElement().openStream()) {
                    Matcher m = MOD_ID.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    while (m.find()) ids.add(m.group(1));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static synchronized ModList get() {
        if (instance == null) instance = new ModList();
        return instance;
    }

    public boolean isLoaded(String modId) {
        return ids.contains(modId);
    }
}
