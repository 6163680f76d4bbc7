package net.minecraft.world.level.block;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Stand-in for the host's Blocks: the vanilla blocks the stand-in world and its data use. They are
 * registered (minecraft namespace) when BuiltInRegistries loads.
 */
public final class Blocks {
    /** Stand-in: the vanilla blocks by path, in registration order. */
    public static final Map<String, Block> VANILLA = new LinkedHashMap<>();
    /** Stand-in: what a block drops when it is not its own item (silk touch aside). */
    static final Map<Block, ItemLike> DROPS = new IdentityHashMap<>();

    public static final Block AIR = register("air", BlockBehaviour.Properties.of().air());
    public static final Block STONE = register("stone", BlockBehaviour.Properties.of().strength(1.5F, 6.0F));
    public static final Block COBBLESTONE = register("cobblestone", BlockBehaviour.Properties.of().strength(2.0F, 6.0F));
    public static final Block DIRT = register("dirt", BlockBehaviour.Properties.of().strength(0.5F));
    public static final Block BEDROCK = register("bedrock", BlockBehaviour.Properties.of().strength(-1.0F, 3600000.0F));
    public static final Block IRON_ORE = ore("iron_ore", 3.0F);
    public static final Block COAL_ORE = ore("coal_ore", 3.0F);
    public static final Block GOLD_ORE = ore("gold_ore", 3.0F);
    public static final Block DIAMOND_ORE = ore("diamond_ore", 3.0F);
    public static final Block ANCIENT_DEBRIS = ore("ancient_debris", 30.0F);

    static {
        DROPS.put(STONE, () -> Items.COBBLESTONE);
        DROPS.put(IRON_ORE, () -> Items.RAW_IRON);
        DROPS.put(COAL_ORE, () -> Items.COAL);
        DROPS.put(GOLD_ORE, () -> Items.RAW_GOLD);
        DROPS.put(DIAMOND_ORE, () -> Items.DIAMOND);
    }

    private static Block ore(String name, float hardness) {
        return register(name, BlockBehaviour.Properties.of().strength(hardness, hardness).requiresCorrectToolForDrops());
    }

    private static Block register(String name, BlockBehaviour.Properties properties) {
        Block block = new Block(properties.setId(ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name))));
        VANILLA.put(name, block);
        return block;
    }

    private Blocks() {}
}
