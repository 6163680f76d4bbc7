/*
 * Declares the swarmminer registers for blocks, block items, block entity types and menu types,
 * along with the holders for the station and the silo parts. Holders reach one another only
 * through get() inside suppliers, so items and block entity types look up their blocks when those
 * suppliers run. The three silo port blocks share one class and one block entity type and differ
 * only by role. registerCapabilities attaches energy and item handlers to the registered block
 * entity types, and roleOf reads a port's role back from its block state.
 */
package com.zenrarix.swarmminer.block;

import com.zenrarix.swarmminer.silo.SiloCasingBlock;
import com.zenrarix.swarmminer.silo.SiloCoreBlock;
import com.zenrarix.swarmminer.silo.SiloCoreBlockEntity;
import com.zenrarix.swarmminer.silo.SiloHatchBlock;
import com.zenrarix.swarmminer.silo.SiloPortBlock;
import com.zenrarix.swarmminer.silo.SiloPortBlockEntity;
import com.zenrarix.swarmminer.silo.SiloPortItem;
import com.zenrarix.swarmminer.station.SwarmStationBlockEntity;
import com.zenrarix.swarmminer.station.menu.StationMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Block, block item, block entity and menu registrations for the station and the silo.
 */
public final class ModBlocks {
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("swarmminer");
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("swarmminer");
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "swarmminer");
    /**
     * Holds the station menu type registered below.
     */
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, "swarmminer");

    /** The station block; gives off light while lit. */
    public static final DeferredBlock<SwarmStationBlock> SWARM_STATION = BLOCKS.registerBlock(
            "swarm_station",
            SwarmStationBlock::new,
            () -> BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_BLACK)
                    .strength(4.0F, 12.0F)
                    .requiresCorrectToolForDrops()
                    .sound(SoundType.NETHERITE_BLOCK)
                    .noOcclusion()
                    .lightLevel(state -> state.getValue(SwarmStationBlock.LIT) ? 9 : 0));

    /**
     * useBlockDescriptionPrefix gives the item the block's translation key, so the item shows the
     * block's name.
     */
    public static final DeferredItem<Item> SWARM_STATION_ITEM = ITEMS.registerItem(
            "swarm_station",
            props -> new BlockItem(SWARM_STATION.get(), props),
            props -> props.useBlockDescriptionPrefix());

    // ------------------------------------------------------------------ silo shell

    /** Structural shell block. */
    public static final DeferredBlock<SiloCasingBlock> SILO_CASING = BLOCKS.registerBlock(
            "silo_casing", SiloCasingBlock::new, ModBlocks::siloProperties);

    /** The silo core; gives off light while lit. */
    public static final DeferredBlock<SiloCoreBlock> SILO_CORE = BLOCKS.registerBlock(
            "silo_core",
            SiloCoreBlock::new,
            () -> siloProperties().lightLevel(state -> state.getValue(SiloCoreBlock.LIT) ? 7 : 0));

    /**
     * The intake, output and power blocks differ only in the Role passed here. The role decides
     * which item handler and whether any energy handler a port exposes.
     */
    public static final DeferredBlock<SiloPortBlock> SILO_INTAKE = BLOCKS.registerBlock(
            "silo_intake", props -> new SiloPortBlock(SiloPortBlock.Role.INTAKE, props), ModBlocks::siloProperties);

    public static final DeferredBlock<SiloPortBlock> SILO_OUTPUT = BLOCKS.registerBlock(
            "silo_output", props -> new SiloPortBlock(SiloPortBlock.Role.OUTPUT, props), ModBlocks::siloProperties);

    public static final DeferredBlock<SiloPortBlock> SILO_POWER = BLOCKS.registerBlock(
            "silo_power", props -> new SiloPortBlock(SiloPortBlock.Role.POWER, props), ModBlocks::siloProperties);

    public static final DeferredBlock<SiloHatchBlock> SILO_HATCH = BLOCKS.registerBlock(
            "silo_hatch", SiloHatchBlock::new, ModBlocks::siloProperties);

    /**
     * Returns a new Properties on each call, so the core's lightLevel stays on the core and does
     * not leak into the casing, port or hatch blocks that share this base.
     */
    private static BlockBehaviour.Properties siloProperties() {
        return BlockBehaviour.Properties.of()
                .mapColor(MapColor.COLOR_GRAY)
                .strength(4.0F, 12.0F)
                .requiresCorrectToolForDrops()
                .sound(SoundType.NETHERITE_BLOCK)
                .noOcclusion();
    }

    /**
     * These items come after the block fields because static fields are set up in text order. If
     * the block holders were declared below, these calls would capture null and later fail inside
     * the item supplier.
     */
    public static final DeferredItem<Item> SILO_CASING_ITEM = siloItem("silo_casing", SILO_CASING);
    public static final DeferredItem<Item> SILO_CORE_ITEM = describedItem("silo_core", SILO_CORE, "block.swarmminer.silo_core.desc");
    public static final DeferredItem<Item> SILO_INTAKE_ITEM = describedItem("silo_intake", SILO_INTAKE, "block.swarmminer.silo_port.intake.desc");
    public static final DeferredItem<Item> SILO_OUTPUT_ITEM = describedItem("silo_output", SILO_OUTPUT, "block.swarmminer.silo_port.output.desc");
    public static final DeferredItem<Item> SILO_POWER_ITEM = describedItem("silo_power", SILO_POWER, "block.swarmminer.silo_port.power.desc");
    public static final DeferredItem<Item> SILO_HATCH_ITEM = siloItem("silo_hatch", SILO_HATCH);

    /**
     * Makes a plain BlockItem that carries the block's name.
     */
    private static DeferredItem<Item> siloItem(String name, DeferredBlock<? extends Block> block) {
        return ITEMS.registerItem(name, props -> new BlockItem(block.get(), props),
                props -> props.useBlockDescriptionPrefix());
    }

    /**
     * Makes a SiloPortItem and hands it a translation key for its description text; this is used
     * for the core and the three ports.
     */
    private static DeferredItem<Item> describedItem(String name, DeferredBlock<? extends Block> block, String key) {
        return ITEMS.registerItem(name, props -> new SiloPortItem(block.get(), key, props),
                props -> props.useBlockDescriptionPrefix());
    }

    /**
     * SILO_CORE is the only block this type accepts.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SiloCoreBlockEntity>> SILO_CORE_BE =
            BLOCK_ENTITIES.register("silo_core",
                    () -> new BlockEntityType<>(SiloCoreBlockEntity::new, SILO_CORE.get()));

    /**
     * One type covers all three port blocks, so port behaviour that depends on role has to read
     * the block, as roleOf does.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SiloPortBlockEntity>> SILO_PORT_BE =
            BLOCK_ENTITIES.register("silo_port",
                    () -> new BlockEntityType<>(SiloPortBlockEntity::new,
                            SILO_INTAKE.get(), SILO_OUTPUT.get(), SILO_POWER.get()));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SwarmStationBlockEntity>> STATION_BE =
            BLOCK_ENTITIES.register("swarm_station",
                    () -> new BlockEntityType<>(SwarmStationBlockEntity::new, SWARM_STATION.get()));

    /**
     * IMenuTypeExtension.create builds a menu type whose client-side constructor also gets the
     * extra buffer data sent when the menu opens.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<StationMenu>> STATION_MENU =
            MENUS.register("swarm_station", () -> IMenuTypeExtension.create(StationMenu::new));

    /** Registers the energy and item capabilities of the station and silo block entities. */
    public static void registerCapabilities(RegisterCapabilitiesEvent event) {
        // The station exposes its energy on every side.
        event.registerBlockEntity(
                Capabilities.Energy.BLOCK,
                STATION_BE.get(),
                (be, side) -> be.energyHandler());

        // Each port exposes the item handler for its own role.
        event.registerBlockEntity(
                Capabilities.Item.BLOCK,
                SILO_PORT_BE.get(),
                (be, side) -> be.items(roleOf(be)));

        // A power port exposes the station's energy; the other ports offer none.
        event.registerBlockEntity(
                Capabilities.Energy.BLOCK,
                SILO_PORT_BE.get(),
                (be, side) -> roleOf(be) == SiloPortBlock.Role.POWER ? be.energy() : null);

        // The core exposes the silo's energy on every side.
        event.registerBlockEntity(
                Capabilities.Energy.BLOCK,
                SILO_CORE_BE.get(),
                (be, side) -> be.energyHandler());
    }

    /** The port's role, falling back to POWER when the block is not a port. */
    private static SiloPortBlock.Role roleOf(SiloPortBlockEntity port) {
        // The block state is read each time a capability is queried, so a port's role always
        // follows the block the entity sits in.
        return port.getBlockState().getBlock() instanceof SiloPortBlock p ? p.role() : SiloPortBlock.Role.POWER;
    }

    /**
     * Holds only static registrations and is never instantiated.
     */
    private ModBlocks() {}
}
