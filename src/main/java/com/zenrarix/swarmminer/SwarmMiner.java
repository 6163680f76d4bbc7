/*
 * Entry point NeoForge constructs for the mod. The constructor attaches each deferred register and
 * the creative tab register to the mod event bus, adds the capability, networking and
 * StationChunks listeners, drops a server level's StationRegistry entries when it unloads, and
 * registers Config.SPEC as the common config. The tablet gets an energy capability whose charge
 * lives in a data component on the stack.
 */
package com.zenrarix.swarmminer;

import com.zenrarix.swarmminer.block.ModBlocks;
import com.zenrarix.swarmminer.entity.ModEntities;
import com.zenrarix.swarmminer.item.ModItems;
import com.zenrarix.swarmminer.network.ModNetworking;
import com.zenrarix.swarmminer.sound.ModSounds;
import com.zenrarix.swarmminer.station.StationChunks;
import com.zenrarix.swarmminer.station.StationRegistry;
import com.mojang.logging.LogUtils;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.transfer.energy.ItemAccessEnergyHandler;

import org.slf4j.Logger;

@Mod(SwarmMiner.MODID)
public class SwarmMiner {
    public static final String MODID = "swarmminer";
    public static final Logger LOGGER = LogUtils.getLogger();

    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MODID);

    /**
     * Icon and contents are suppliers, so the station item and the other entries are only looked
     * up when the tab is drawn or filled, after registration has run.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB = CREATIVE_MODE_TABS.register(
            "swarm_miner_tab", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup." + MODID))
                    .withTabsBefore(CreativeModeTabs.SPAWN_EGGS)
                    .icon(() -> ModBlocks.SWARM_STATION_ITEM.get().getDefaultInstance())
                    .displayItems((parameters, output) -> {
                        // Items appear in the tab in the order accepted here; a new item shows up
                        // in the tab only once it is added to this list.
                        output.accept(ModBlocks.SWARM_STATION_ITEM.get());
                        output.accept(ModItems.SWARM_TABLET.get());
                        output.accept(ModItems.CARD_INVENTORY.get());
                        output.accept(ModItems.CARD_COMMAND.get());
                        output.accept(ModItems.CARD_LOGIC.get());
                        output.accept(ModItems.CARD_CARTOGRAPHY.get());
                        output.accept(ModItems.CARD_SENSORS.get());
                        output.accept(ModItems.CARD_NETWORK.get());
                        output.accept(ModItems.MODULE_DRONE.get());
                        output.accept(ModItems.MODULE_SPEED.get());
                        output.accept(ModItems.MODULE_RANGE.get());
                        output.accept(ModItems.MODULE_SMELTER.get());
                        output.accept(ModItems.MODULE_ANCIENT.get());
                        output.accept(ModBlocks.SILO_CORE_ITEM.get());
                        output.accept(ModBlocks.SILO_CASING_ITEM.get());
                        output.accept(ModBlocks.SILO_HATCH_ITEM.get());
                        output.accept(ModBlocks.SILO_INTAKE_ITEM.get());
                        output.accept(ModBlocks.SILO_OUTPUT_ITEM.get());
                    }).build());

    /**
     * Registering a DeferredRegister only attaches it to the bus; its entries are created later,
     * when the registry events fire, so none of them can be used inside this constructor.
     */
    public SwarmMiner(IEventBus modEventBus, ModContainer modContainer) {
        ModBlocks.BLOCKS.register(modEventBus);
        ModItems.ITEMS.register(modEventBus);
        ModDataComponents.COMPONENTS.register(modEventBus);
        ModSounds.SOUNDS.register(modEventBus);
        ModBlocks.ITEMS.register(modEventBus);
        ModBlocks.BLOCK_ENTITIES.register(modEventBus);
        ModBlocks.MENUS.register(modEventBus);
        ModEntities.ENTITIES.register(modEventBus);
        CREATIVE_MODE_TABS.register(modEventBus);

        modEventBus.addListener(ModBlocks::registerCapabilities);
        modEventBus.addListener(ModNetworking::register);
        modEventBus.addListener(SwarmMiner::registerItemCapabilities);
        // These four listeners sit on the mod bus; the level unload hook below goes on
        // NeoForge.EVENT_BUS, where level events are fired.
        modEventBus.addListener(StationChunks::register);
        // A level that unloads takes its stations' registry entries with it.
        NeoForge.EVENT_BUS.addListener(LevelEvent.Unload.class, event -> {
            if (event.getLevel() instanceof ServerLevel level) StationRegistry.forget(level);
        });

        // SPEC is already built here because the Config static initializer runs on this first read
        // of the class.
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
    }

    /**
     * Each handler reads TABLET_ENERGY_CAPACITY afresh when it is built and passes it as both
     * capacity and per-transfer limit, so one transfer can fill or drain a whole tablet; the
     * charge is kept through itemAccess in the ENERGY data component.
     */
    private static void registerItemCapabilities(RegisterCapabilitiesEvent event) {
        event.registerItem(Capabilities.Energy.ITEM, (stack, itemAccess) -> new ItemAccessEnergyHandler(
                        itemAccess,
                        ModDataComponents.ENERGY.get(),
                        Config.TABLET_ENERGY_CAPACITY.get(), Config.TABLET_ENERGY_CAPACITY.get()),
                ModItems.SWARM_TABLET.get());
    }
}
