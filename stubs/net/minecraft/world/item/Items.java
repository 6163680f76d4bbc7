/*
 * Builds each vanilla item through register, which keys it by path in VANILLA; block items take
 * their path from the block's id.
 */
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Stand-in for the host's Items: the vanilla items the stand-in world, its drops, its recipes and
 * the mod use. They are registered (minecraft namespace) when BuiltInRegistries loads.
 */
public final class Items {
    /** Stand-in: the vanilla items by path, in registration order. */
    public static final Map<String, Item> VANILLA = new LinkedHashMap<>();

    public static final Item AIR = block(Blocks.AIR);
    public static final Item STONE = block(Blocks.STONE);
    public static final Item COBBLESTONE = block(Blocks.COBBLESTONE);
    public static final Item DIRT = block(Blocks.DIRT);
    public static final Item BEDROCK = block(Blocks.BEDROCK);
    public static final Item IRON_ORE = block(Blocks.IRON_ORE);
    public static final Item COAL_ORE = block(Blocks.COAL_ORE);
    public static final Item GOLD_ORE = block(Blocks.GOLD_ORE);
    public static final Item DIAMOND_ORE = block(Blocks.DIAMOND_ORE);
    public static final Item ANCIENT_DEBRIS = block(Blocks.ANCIENT_DEBRIS);
    public static final Item RAW_IRON = item("raw_iron");
    public static final Item IRON_INGOT = item("iron_ingot");
    public static final Item COAL = item("coal");
    public static final Item RAW_GOLD = item("raw_gold");
    public static final Item GOLD_INGOT = item("gold_ingot");
    public static final Item DIAMOND = item("diamond");
    public static final Item NETHERITE_SCRAP = item("netherite_scrap");
    /**
     * Unlike the game's pickaxes, these are plain items with no tool data or durability, only a
     * stack size of one.
     */
    public static final Item IRON_PICKAXE = register("iron_pickaxe", Item::new, new Item.Properties().stacksTo(1));
    public static final Item NETHERITE_PICKAXE = register("netherite_pickaxe", Item::new, new Item.Properties().stacksTo(1));
    public static final Item BOOKSHELF = item("bookshelf");
    public static final Item NAME_TAG = item("name_tag");

    private static Item item(String name) {
        return register(name, Item::new, new Item.Properties());
    }

    private static Item block(Block block) {
        String name = block.properties().id().identifier().getPath();
        return register(name, p -> new BlockItem(block, p), new Item.Properties().useBlockDescriptionPrefix());
    }

    private static Item register(String name, Function<Item.Properties, Item> factory, Item.Properties properties) {
        Item item = factory.apply(properties.setId(ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name))));
        VANILLA.put(name, item);
        return item;
    }

    private Items() {}
}
