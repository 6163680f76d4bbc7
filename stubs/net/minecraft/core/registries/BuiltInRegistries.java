package net.minecraft.core.registries;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.server.packs.ClassPathPack;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * Stand-in for the host's BuiltInRegistries. Vanilla blocks, items and silk touch are put in when
 * this class loads (vanilla sounds when SoundEvents loads); the mod's entries arrive through
 * RegisterEvent.
 */
public final class BuiltInRegistries {
    private static final Map<ResourceKey<?>, Registry<?>> ALL = new LinkedHashMap<>();
    private static final Identifier AIR = Identifier.withDefaultNamespace("air");

    public static final Registry<SoundEvent> SOUND_EVENT = make(Registries.SOUND_EVENT, null);
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = make(Registries.DATA_COMPONENT_TYPE, null);
    public static final Registry<Block> BLOCK = make(Registries.BLOCK, AIR);
    public static final Registry<Item> ITEM = make(Registries.ITEM, AIR);
    public static final Registry<EntityType<?>> ENTITY_TYPE = make(Registries.ENTITY_TYPE, null);
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = make(Registries.BLOCK_ENTITY_TYPE, null);
    public static final Registry<MenuType<?>> MENU = make(Registries.MENU, null);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = make(Registries.CREATIVE_MODE_TAB, null);
    /** Stand-in: in the game enchantments are data; here silk touch is built in. */
    public static final Registry<Enchantment> ENCHANTMENT = make(Registries.ENCHANTMENT, null);

    static {
        Blocks.VANILLA.forEach((name, block) -> BLOCK.register(Identifier.withDefaultNamespace(name), block));
        Items.VANILLA.forEach((name, item) -> ITEM.register(Identifier.withDefaultNamespace(name), item));
        ENCHANTMENT.register(Enchantments.SILK_TOUCH.identifier(), new Enchantment());
    }

    private static <T> Registry<T> make(ResourceKey<Registry<T>> key, Identifier defaultId) {
        Registry<T> registry = new Registry<>(key, defaultId);
        ALL.put(key, registry);
        return registry;
    }

    /** Stand-in: the registry named by {@code key} (typed as the caller expects); throws for an unknown one. */
    @SuppressWarnings("unchecked")
    public static <T> Registry<T> byKey(ResourceKey<? extends Registry<?>> key) {
        Registry<T> registry = (Registry<T>) ALL.get(key);
        if (registry == null) throw new IllegalArgumentException("No registry " + key.identifier());
        return registry;
    }

    private static final Pattern VALUES = Pattern.compile("\"values\"\\s*:\\s*\\[(.*?)]", Pattern.DOTALL);
    private static final Pattern ENTRY = Pattern.compile("\"(#?[a-z0-9_.-]+:[a-z0-9_./-]+)\"");
    private static final String BLOCK_TAGS = "/tags/block/";

    /**
     * Stand-in: reads every {@code data/<ns>/tags/block/<path>.json} on the class path (folders and
     * jars), resolves {@code #tag} references, and binds the block holders to their tags.
     */
    public static void bindTags() {
        // Unlike the game, where tags load with data packs, tags here exist only after this is
        // called, and the values of every file with the same tag name are concatenated, so a
        // replace field has no effect.
        Map<Identifier, List<String>> files = new LinkedHashMap<>();
        ClassPathPack.read("data", name -> name.contains(BLOCK_TAGS)).forEach((name, json) -> readTag(name, json, files));
        Map<Identifier, Set<Block>> resolved = new HashMap<>();
        for (Identifier tag : files.keySet()) resolve(tag, files, resolved, new HashSet<>());
        Map<Block, Set<TagKey<Block>>> byBlock = new HashMap<>();
        resolved.forEach((tag, blocks) -> blocks.forEach(block -> byBlock
                .computeIfAbsent(block, b -> new LinkedHashSet<>()).add(TagKey.create(Registries.BLOCK, tag))));
        for (Holder.Reference<Block> holder : BLOCK.holders()) {
            holder.bindTags(byBlock.getOrDefault(holder.value(), Set.of()));
        }
    }

    private static void readTag(String name, String json, Map<Identifier, List<String>> files) {
        int at = name.indexOf(BLOCK_TAGS);
        if (!name.startsWith("data/") || at < 0 || !name.endsWith(".json")) return;
        String namespace = name.substring(5, at);
        String path = name.substring(at + BLOCK_TAGS.length(), name.length() - 5);
        Identifier tag = Identifier.tryParse(namespace + ":" + path);
        Matcher values = VALUES.matcher(json);
        if (tag == null || !values.find()) return;
        List<String> list = files.computeIfAbsent(tag, t -> new ArrayList<>());
        Matcher m = ENTRY.matcher(values.group(1));
        while (m.find()) list.add(m.group(1));
    }

    private static Set<Block> resolve(Identifier tag, Map<Identifier, List<String>> files,
                                      Map<Identifier, Set<Block>> resolved, Set<Identifier> visiting) {
        Set<Block> done = resolved.get(tag);
        if (done != null) return done;
        Set<Block> blocks = new LinkedHashSet<>();
        if (!visiting.add(tag)) return blocks; // a cycle contributes nothing
        // Unknown blocks and references to tags without a file are dropped silently here, whereas
        // the game's tag loader fails a tag whose required entries are missing.
        for (String value : files.getOrDefault(tag, List.of())) {
            if (value.startsWith("#")) {
                blocks.addAll(resolve(Identifier.parse(value.substring(1)), files, resolved, visiting));
            } else {
                Identifier id = Identifier.parse(value);
                if (BLOCK.containsKey(id)) blocks.add(BLOCK.getValue(id));
            }
        }
        resolved.put(tag, blocks);
        return blocks;
    }

    private BuiltInRegistries() {}
}
