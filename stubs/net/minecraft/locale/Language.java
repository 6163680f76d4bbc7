package net.minecraft.locale;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

import org.jspecify.annotations.Nullable;

/**
 * Stand-in for the host's Language: the en_us translations of every {@code assets/<ns>/lang/en_us.json}
 * on the class path (directories and jars, following a jar manifest's Class-Path), read once.
 */
public class Language {
    private static @Nullable Language instance;

    private final Map<String, String> entries;

    private Language(Map<String, String> entries) {
        this.entries = entries;
    }

    public static synchronized Language getInstance() {
        if (instance == null) instance = new Language(load());
        return instance;
    }

    /** The translation of {@code key}, or the key itself when there is none. */
    public String getOrDefault(String key) {
        return entries.getOrDefault(key, key);
    }

    public boolean has(String key) {
        return entries.containsKey(key);
    }

    private static Map<String, String> load() {
        Map<String, String> out = new HashMap<>();
        Set<Path> roots = new LinkedHashSet<>();
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (!entry.isEmpty()) addRoot(Path.of(entry).toAbsolutePath().normalize(), roots);
        }
        try {
            for (Path root : roots) {
                if (Files.isDirectory(root.resolve("assets"))) {
                    try (var namespaces = Files.list(root.resolve("assets"))) {
                        for (Path ns : namespaces.toList()) {
                            Path file = ns.resolve("lang/en_us.json");
                            if (Files.isRegularFile(file)) parse(Files.readString(file), out);
                        }
                    }
                } else if (Files.isRegularFile(root)) {
                    try (JarFile jar = new JarFile(root.toFile())) {
                        for (Enumeration<? extends ZipEntry> e = jar.entries(); e.hasMoreElements(); ) {
                            ZipEntry zip = e.nextElement();
                            if (zip.getName().matches("assets/[^/]+/lang/en_us\\.json")) {
                                try (InputStream in = jar.getInputStream(zip)) {
                                    parse(new String(in.readAllBytes(), StandardCharsets.UTF_8), out);
                                }
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out;
    }

    /** Adds a class path root, and for a jar the entries of its manifest's Class-Path. */
    private static void addRoot(Path root, Set<Path> roots) {
        if (!roots.add(root) || !Files.isRegularFile(root)) return;
        try (JarFile jar = new JarFile(root.toFile())) {
            Manifest manifest = jar.getManifest();
            String classPath = manifest == null ? null : manifest.getMainAttributes().getValue("Class-Path");
            if (classPath == null) return;
            for (String ref : classPath.trim().split("\\s+")) {
                if (ref.isEmpty()) continue;
                Path p = ref.startsWith("file:") ? Path.of(java.net.URI.create(ref)) : root.resolveSibling(ref);
                addRoot(p.toAbsolutePath().normalize(), roots);
            }
        } catch (IOException | IllegalArgumentException e) {
            // Not a readable jar: nothing to follow.
        }
    }

    /** Reads a flat JSON object of string keys to string values into {@code out}. */
    static void parse(String json, Map<String, String> out) {
        int[] at = {0};
        expect(json, at, '{');
        if (peek(json, at) == '}') return;
        while (true) {
            String key = string(json, at);
            expect(json, at, ':');
            out.put(key, string(json, at));
            char c = peek(json, at);
            at[0]++;
            if (c == '}') return;
            if (c != ',') throw new IllegalArgumentException("Expected , or } at " + at[0]);
        }
    }

    private static char peek(String json, int[] at) {
        while (Character.isWhitespace(json.charAt(at[0]))) at[0]++;
        return json.charAt(at[0]);
    }

    private static void expect(String json, int[] at, char c) {
        if (peek(json, at) != c) throw new IllegalArgumentException("Expected " + c + " at " + at[0]);
        at[0]++;
    }

    private static String string(String json, int[] at) {
        expect(json, at, '"');
        StringBuilder out = new StringBuilder();
        for (char c = json.charAt(at[0]++); c != '"'; c = json.charAt(at[0]++)) {
            if (c == '\\') {
                char e = json.charAt(at[0]++);
                switch (e) {
                    case 'n' -> out.append('\n');
                    case 't' -> out.append('\t');
                    case 'r' -> out.append('\r');
                    case 'b' -> out.append('\b');
                    case 'f' -> out.append('\f');
                    case 'u' -> {
                        out.append((char) Integer.parseInt(json.substring(at[0], at[0] + 4), 16));
                        at[0] += 4;
                    }
                    default -> out.append(e);
                }
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
