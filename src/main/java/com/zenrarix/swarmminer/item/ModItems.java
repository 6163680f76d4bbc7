/*
 * Registers the tablet, six app cards and five drone modules through one deferred item register
 * for the swarmminer namespace. Each entry pairs a factory that takes item properties with a
 * function that adjusts those properties: the tablet stacks to one, while cards and modules stack
 * to sixteen. Every card uses the same CardItem class, so cards are told apart only by
 * SwarmApp.forCard on the stack. Modules differ only by the ModuleItem.Kind passed to their
 * constructor.
 */
package com.zenrarix.swarmminer.item;

import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * All items.
 */
public final class ModItems {
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("swarmminer");

    /**
     * Limited to a stack of one because each tablet keeps its own energy, wake time and
     * installed-app list as components on its stack.
     */
    public static final DeferredItem<SwarmTabletItem> SWARM_TABLET = ITEMS.registerItem("swarm_tablet",
            SwarmTabletItem::new, props -> props.stacksTo(1));

    // App cards: each installs one app into a tablet.
    public static final DeferredItem<CardItem> CARD_INVENTORY = ITEMS.registerItem("card_inventory",
            CardItem::new, props -> props.stacksTo(16));
    public static final DeferredItem<CardItem> CARD_COMMAND = ITEMS.registerItem("card_command",
            CardItem::new, props -> props.stacksTo(16));
    public static final DeferredItem<CardItem> CARD_LOGIC = ITEMS.registerItem("card_logic",
            CardItem::new, props -> props.stacksTo(16));
    public static final DeferredItem<CardItem> CARD_CARTOGRAPHY = ITEMS.registerItem("card_cartography",
            CardItem::new, props -> props.stacksTo(16));
    public static final DeferredItem<CardItem> CARD_SENSORS = ITEMS.registerItem("card_sensors",
            CardItem::new, props -> props.stacksTo(16));
    public static final DeferredItem<CardItem> CARD_NETWORK = ITEMS.registerItem("card_network",
            CardItem::new, props -> props.stacksTo(16));

    // Drone modules.
    public static final DeferredItem<ModuleItem> MODULE_DRONE = ITEMS.registerItem("module_drone",
            props -> new ModuleItem(ModuleItem.Kind.DRONE, props), props -> props.stacksTo(16));
    /**
     * Module entries wrap the constructor in a lambda because ModuleItem needs its Kind as well as
     * the properties that registerItem supplies.
     */
    public static final DeferredItem<ModuleItem> MODULE_SPEED = ITEMS.registerItem("module_speed",
            props -> new ModuleItem(ModuleItem.Kind.SPEED, props), props -> props.stacksTo(16));
    public static final DeferredItem<ModuleItem> MODULE_RANGE = ITEMS.registerItem("module_range",
            props -> new ModuleItem(ModuleItem.Kind.RANGE, props), props -> props.stacksTo(16));
    public static final DeferredItem<ModuleItem> MODULE_SMELTER = ITEMS.registerItem("module_smelter",
            props -> new ModuleItem(ModuleItem.Kind.SMELTER, props), props -> props.stacksTo(16));
    public static final DeferredItem<ModuleItem> MODULE_ANCIENT = ITEMS.registerItem("module_ancient",
            props -> new ModuleItem(ModuleItem.Kind.ANCIENT, props), props -> props.stacksTo(16));

    /**
     * Private constructor, since the class only holds static registry entries.
     */
    private ModItems() {}
}
