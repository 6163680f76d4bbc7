package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.packs.ClassPathPack;

import org.jspecify.annotations.Nullable;

/**
 * Stand-in for the host's Language: the en_us translations of every {@code assets/<ns>/lang/en_us.json}
 * on the class path, read once.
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

    private static Map<String, String> load() {
        Map<String, String> out = new HashMap<>();
        ClassPathPack.read("assets", name -> name.matches("assets/[^/]+/lang/en_us\\.json"))
                .values().forEach(json -> parse(json, out));
        return out;
    }

    /** Reads a flat JSON object of string keys to string values into {@code out}. */
    static void parse(String json, Map<String, String> out) {
        int[] at = {0};
        expect(json, at, '{');
        if (peek(json, at) == '}') return;
        while (true) {
            String key = string(json, at);
            expect(json, at, ':');
            // The value is stored as written; the game's loader also rewrites numeric slots such
            // as %d or %1$.2f to %s.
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
