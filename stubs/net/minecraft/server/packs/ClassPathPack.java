package net.minecraft.server.packs;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

/**
 * Stand-in only: the host's resource and data packs, read straight from the class path (folders and
 * jars) the way the game reads the packs of its loaded mods.
 */
public final class ClassPathPack {
    private ClassPathPack() {
    }

    /**
     * The text of every file under {@code root} ("assets" or "data") whose path, such as
     * {@code data/c/tags/block/ores.json}, passes {@code wanted}; keyed by that path.
     */
    public static Map<String, String> read(String root, Predicate<String> wanted) {
        Map<String, String> files = new LinkedHashMap<>();
        try {
            Enumeration<URL> roots = ClassPathPack.class.getClassLoader().getResources(root);
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if (url.getProtocol().equals("jar")) {
                    JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                    for (JarEntry entry : jar.stream().toList()) {
                        if (!entry.isDirectory() && entry.getName().startsWith(root + "/") && wanted.test(entry.getName())) {
                            try (InputStream in = jar.getInputStream(entry)) {
                                files.put(entry.getName(), new String(in.readAllBytes(), StandardCharsets.UTF_8));
                            }
                        }
                    }
                } else {
                    Path dir = Path.of(url.toURI());
                    try (Stream<Path> walk = Files.walk(dir)) {
                        for (Path file : walk.filter(Files::isRegularFile).toList()) {
                            String name = root + "/" + dir.relativize(file).toString().replace('\\', '/');
                            if (wanted.test(name)) files.put(name, Files.readString(file));
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return files;
    }
}
