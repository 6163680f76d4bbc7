package com.zenrarix.swarmminer.drone.filter;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/**
 * One rule for what a station is allowed to mine: by block tag, by mod namespace, or by block
 * (see {@link FilterList} for how the rules are ranked).
 */
public sealed interface MiningFilter {

    record TagFilter(String pattern, boolean enabled) implements MiningFilter {
        public TagFilter {
            // Normalising here makes equality and encode see the same form: " Ores " becomes
            // "c:ores".
            pattern = normalise(pattern);
        }

        private static String normalise(String pattern) {
            // Locale.ROOT keeps lowercasing independent of the server's locale.
            String trimmed = pattern.trim().toLowerCase(Locale.ROOT);
            // A bare name is taken to be in the common namespace.
            return trimmed.indexOf(':') >= 0 ? trimmed : "c:" + trimmed;
        }

        @Override
        public boolean test(BlockState state) {
            // Matches if any one of the block's tags fits the pattern.
            return state.getBlock().builtInRegistryHolder().tags()
                    .anyMatch(tag -> matches(pattern, tag.location().toString()));
        }

        @Override
        public Component describe() {
            return Component.literal("#" + pattern);
        }

        @Override
        public MiningFilter withEnabled(boolean enabled) {
            return new TagFilter(pattern, enabled);
        }

        @Override
        public String encode() {
            // For example "tag|1|c:ores". decode reads this form back.
            return "tag|" + (enabled ? 1 : 0) + "|" + pattern;
        }
    }

    record ModFilter(String modid, boolean enabled) implements MiningFilter {
        /**
         * Trimmed and lowercased only. Unlike tags, no namespace is added.
         */
        public ModFilter { modid = modid.trim().toLowerCase(Locale.ROOT); }

        @Override
        public boolean test(BlockState state) {
            Identifier id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
            // Exact namespace match, so "minecraft" takes every vanilla block.
            return id != null && id.getNamespace().equals(modid);
        }

        @Override
        public Component describe() {
            return Component.literal("@" + modid);
        }

        @Override
        public MiningFilter withEnabled(boolean enabled) {
            return new ModFilter(modid, enabled);
        }

        @Override
        public String encode() {
            return "mod|" + (enabled ? 1 : 0) + "|" + modid;
        }
    }

    record BlockFilter(Identifier block, boolean fuzzy, boolean enabled) implements MiningFilter {
        @Override
        public boolean test(BlockState state) {
            Block target = BuiltInRegistries.BLOCK.getValue(block);
            // The exact block always matches, fuzzy or not.
            if (block.equals(BuiltInRegistries.BLOCK.getKey(state.getBlock()))) return true;
            // Fuzzy: match any block that shares one of this block's material tags (c:ores/, c:storage_blocks/,
            // c:raw_materials/), not every tag it belongs to.
            if (fuzzy && target != null) {
                Set<String> mine = specificTags(target);
                // A block with no material tags gives an empty set, so fuzzy then matches only the
                // block itself.
                return !mine.isEmpty() && state.getBlock().builtInRegistryHolder().tags()
                        .anyMatch(tag -> mine.contains(tag.location().toString()));
            }
            return false;
        }

        private static final String[] MATERIAL_TAGS = {"ores/", "storage_blocks/", "raw_materials/"};

        private static Set<String> specificTags(Block block) {
            Set<String> found = new HashSet<>();
            block.builtInRegistryHolder().tags().forEach(tag -> {
                // Only the common namespace counts. The prefixes need the slash, so c:ores/iron is
                // kept but plain c:ores is not.
                if (!"c".equals(tag.location().getNamespace())) return;
                String path = tag.location().getPath();
                for (String family : MATERIAL_TAGS) {
                    // This return leaves the lambda for this tag, so a tag is added once even if
                    // several prefixes fit.
                    if (path.startsWith(family)) { found.add(tag.location().toString()); return; }
                }
            });
            return found;
        }

        @Override
        public Component describe() {
            Block found = BuiltInRegistries.BLOCK.getValue(block);
            Component name = !BuiltInRegistries.BLOCK.containsKey(block)
                    ? Component.literal(block.toString())
                    : Component.translatable(found.getDescriptionId());
            return fuzzy ? Component.literal("~ ").append(name) : name;
        }

        @Override
        public MiningFilter withEnabled(boolean enabled) {
            return new BlockFilter(block, fuzzy, enabled);
        }

        @Override
        public String encode() {
            // For example "fuzzy|0|minecraft:iron_ore".
            return (fuzzy ? "fuzzy|" : "block|") + (enabled ? 1 : 0) + "|" + block;
        }
    }

    /** Whether this rule is switched on. A switched-off rule holds its place in the list but is ignored. */
    boolean enabled();

    /** Whether this rule matches the block. */
    boolean test(BlockState state);

    /** A short display form. */
    Component describe();

    /** A copy of this rule with the enabled flag set. */
    MiningFilter withEnabled(boolean enabled);

    /** The line this filter travels as, on the wire and on disk. */
    String encode();

    /** Reads what {@link #encode} wrote: {@code "kind|flag|payload"}. {@code null} for anything unreadable. */
    static @Nullable MiningFilter decode(String encoded) {
        // A limit of 3 keeps any further '|' inside the payload: "tag|1|a|b" has the payload
        // "a|b".
        String[] parts = encoded.split("\\|", 3);
        if (parts.length < 3) return null;
        // Any flag other than "1" reads as disabled.
        boolean enabled = "1".equals(parts[1]);
        String payload = parts[2];
        // A blank payload is rejected before it reaches a constructor.
        if (payload.isBlank()) return null;
        return switch (parts[0]) {
            case "tag" -> new TagFilter(payload, enabled);
            case "mod" -> new ModFilter(payload, enabled);
            case "block" -> {
                Identifier id = Identifier.tryParse(payload);
                // An identifier that won't parse makes the whole line unreadable.
                yield id == null ? null : new BlockFilter(id, false, enabled);
            }
            case "fuzzy" -> {
                Identifier id = Identifier.tryParse(payload);
                yield id == null ? null : new BlockFilter(id, true, enabled);
            }
            default -> null;
        };
    }

    /** Equality matching, with a trailing {@code *} as a prefix wildcard ({@code c:ores/*}). */
    private static boolean matches(String pattern, String candidate) {
        return pattern.endsWith("*")
                ? candidate.startsWith(pattern.substring(0, pattern.length() - 1))
                : candidate.equals(pattern);
    }
}
