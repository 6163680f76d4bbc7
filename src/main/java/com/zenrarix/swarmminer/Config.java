/*
 * Declares the mod's common configuration as one NeoForge spec: a single static initializer walks
 * a builder through five sections (station, drones, tablet, silo, scanning), defines each setting
 * with its default and allowed range, stores each handle in a final field, and builds SPEC last.
 * Other code reads a setting by calling get() on its handle, which returns whatever the loaded
 * file holds, so reads only work once the config has been loaded. Keys are qualified by their
 * section, which is why energyCapacity and maxInput can appear in more than one section without
 * clashing.
 */
package com.zenrarix.swarmminer;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class Config {
    /**
     * Built at the end of the static block and registered with the mod container in the SwarmMiner
     * constructor; every handle below belongs to it.
     */
    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.IntValue STATION_ENERGY_CAPACITY;
    public static final ModConfigSpec.IntValue STATION_MAX_INPUT;
    public static final ModConfigSpec.IntValue MAX_DRONES_PER_STATION;
    /**
     * Radius r covers a (2r+1) by (2r+1) square, so the ceiling of 4 allows 9 x 9 = 81 chunks per
     * station.
     */
    public static final ModConfigSpec.IntValue CHUNK_LOAD_RADIUS;
    /**
     * At the defaults a full 5x5 area costs 25 x 20 = 500 FE per second before growth, which would
     * empty a full 200,000 FE station in 400 seconds with no input.
     */
    public static final ModConfigSpec.IntValue CHUNK_LOAD_ENERGY_PER_SECOND;
    public static final ModConfigSpec.DoubleValue MODULE_COST_GROWTH;

    /** Whether a station may hold chunks loaded while its swarm is out. */
    public static final ModConfigSpec.BooleanValue ALLOW_CHUNK_LOADING;
    /**
     * Separate from ALLOW_CHUNK_LOADING: that one covers chunks held for a working swarm, this one
     * a station's own chunk.
     */
    public static final ModConfigSpec.BooleanValue STATIONS_ALWAYS_LOADED;

    public static final ModConfigSpec.IntValue DRONE_ENERGY_PER_BLOCK_MINED;
    /**
     * 576 = 9 x 64; the ceiling of 2304 is 36 stacks of 64.
     */
    public static final ModConfigSpec.IntValue DRONE_HOLD_ITEMS;
    /**
     * At 20 ticks a second the default 0.18 is 3.6 blocks per second; the ceiling of 1.0 is 20
     * blocks per second.
     */
    public static final ModConfigSpec.DoubleValue DRONE_SPEED;

    public static final ModConfigSpec.IntValue TABLET_ENERGY_CAPACITY;
    /**
     * A full 40,000 FE tablet at the default 20 FE per second lasts 2,000 seconds in hand, a
     * little over 33 minutes.
     */
    public static final ModConfigSpec.IntValue TABLET_DRAIN_PER_SECOND;

    public static final ModConfigSpec.IntValue SILO_LINK_RANGE;

    public static final ModConfigSpec.IntValue SILO_ENERGY_CAPACITY;
    /**
     * At 10,000 FE per tick an empty 1,000,000 FE core fills in 100 ticks, five seconds; at a bare
     * station's 60 FE per block, a full core pays for about 16,666 blocks.
     */
    public static final ModConfigSpec.IntValue SILO_MAX_INPUT;
    public static final ModConfigSpec.IntValue SILO_DOOR_ENERGY;
    /** Base FE per item an in-flight smelter cooks, before growth. */
    public static final ModConfigSpec.IntValue SMELT_ENERGY_PER_ITEM;

    public static final ModConfigSpec.IntValue SCAN_SECTIONS_PER_TICK;
    /**
     * The defaults of 4 sections per tick at 4 FE each cap base scanning spend at 16 FE per tick,
     * 320 FE per second.
     */
    public static final ModConfigSpec.IntValue SCAN_ENERGY_PER_SECTION;

    static {
        // Each push opens a nested section and the matching pop closes it; a section left open
        // would put every later key under it, so each push here is paired with a pop before
        // build().
        var b = new ModConfigSpec.Builder();

        b.comment("The control station itself.").push("station");
        STATION_ENERGY_CAPACITY = b
                .comment("FE the station can hold. It pays for prospecting and for the chunks it",
                        "keeps loaded, which is a trickle; the drones fly on the silo's tank, not",
                        "on this one. It was ten times this while the station also had to charge a",
                        "whole swarm at once.")
                .defineInRange("energyCapacity", 200_000, 1000, Integer.MAX_VALUE);
        // With the 200,000 FE default capacity, 10,000 FE per tick fills an empty station in 20
        // ticks.
        STATION_MAX_INPUT = b.comment("FE per tick the station accepts from cables.")
                .defineInRange("maxInput", 10_000, 1, Integer.MAX_VALUE);
        MAX_DRONES_PER_STATION = b.comment("How many drones one station may have deployed at once.")
                .defineInRange("maxDrones", 8, 1, 64);
        ALLOW_CHUNK_LOADING = b.comment("Whether a station may hold chunks loaded while its swarm is out.",
                        "Turn this off and drones only work in chunks something else already keeps loaded.")
                .define("allowChunkLoading", true);
        STATIONS_ALWAYS_LOADED = b.comment(
                        "Whether stations are allowed to hold their own chunk loaded at all.",
                        "This is the server's permission, not the player's choice: each station",
                        "has its own switch, and this decides whether that switch does anything.",
                        "Turn it off and no station holds a chunk, whatever its own setting says.",
                        "Every held chunk is a real, permanent server cost.")
                .define("allowAlwaysLoaded", true);
        CHUNK_LOAD_RADIUS = b
                .comment("Ceiling on the radius in chunks a station may search and hold loaded.",
                        "Stations start at 0 - their own chunk - and climb towards this with range",
                        "modules. 2 means a fully upgraded station holds a 5x5 area, which is 25",
                        "chunks kept alive per station: raise it knowing what it costs.")
                .defineInRange("chunkLoadRadius", 2, 0, 4);
        CHUNK_LOAD_ENERGY_PER_SECOND = b
                .comment("Base FE per second for each chunk a switched-on station holds loaded.",
                        "Multiplied by moduleCostGrowth like every other cost.")
                .defineInRange("chunkEnergyPerSecond", 20, 0, Integer.MAX_VALUE);
        // The multiplier compounds per module: at 1.15, three modules give 1.15^3, about 1.52, so
        // a 60 FE block costs about 91 FE. The floor of 1.0 means modules can only keep costs
        // equal or raise them.
        MODULE_COST_GROWTH = b
                .comment("Every module fitted in a station multiplies ALL of its energy costs by this.",
                        "A bare station is cheap because it earns little; each upgrade makes it earn",
                        "more and cost more. At 1.15: 5 modules cost 2x, 12 modules 5.4x, 18 modules 12.4x.",
                        "The type of ore never changes the price - only the modules do.")
                .defineInRange("moduleCostGrowth", 1.15D, 1.0D, 3.0D);
        b.pop();

        b.comment("The drones.").push("drones");
        DRONE_ENERGY_PER_BLOCK_MINED = b
                .comment("Base FE per block mined - the same for every ore. Multiplied by moduleCostGrowth.",
                        "This is the whole price of a swarm: flying costs nothing, and a drone pays the",
                        "silo for each block as it breaks it.")
                .defineInRange("miningEnergyPerBlock", 60, 0, Integer.MAX_VALUE);
        DRONE_HOLD_ITEMS = b
                .comment("How much a drone carries before it must come home, counted in items.",
                        "576 is nine full stacks. Counted in items rather than slots because",
                        "slots are a lie here: nine slots of raw iron is nine items, and a drone",
                        "that came home with nine items looked like it had turned round for",
                        "nothing. The number wants to be large - the round trip should be worth",
                        "flying, not something a drone does every few blocks.")
                .defineInRange("holdItems", 576, 1, 2304);
        SMELT_ENERGY_PER_ITEM = b
                .comment("Base FE a smelter module charges for each item it cooks in flight.",
                        "Multiplied by moduleCostGrowth, and the smelter is itself a module.")
                .defineInRange("smeltingEnergyPerItem", 40, 0, Integer.MAX_VALUE);
        DRONE_SPEED = b.comment("Blocks per tick a drone travels.")
                .defineInRange("speed", 0.18D, 0.01D, 1.0D);
        b.pop();

        b.comment("The handheld.").push("tablet");
        TABLET_ENERGY_CAPACITY = b.comment("FE a tablet holds on a full charge.")
                .defineInRange("energyCapacity", 40_000, 100, Integer.MAX_VALUE);
        TABLET_DRAIN_PER_SECOND = b
                .comment("FE the tablet burns per second while it is the item in your hand.",
                        "Set to 0 for a tablet that never needs charging.")
                .defineInRange("drainPerSecond", 20, 0, Integer.MAX_VALUE);
        b.pop();

        b.comment("The launch silo.").push("silo");
        SILO_LINK_RANGE = b
                .comment("How far a silo will look for a station to serve, in blocks.",
                        "It adopts the nearest one it finds and keeps it.")
                .defineInRange("linkRange", 16, 1, 128);
        SILO_ENERGY_CAPACITY = b
                .comment("FE the silo core holds. This is the swarm's fuel: every block a drone cuts",
                        "is paid for out of here, as it cuts it. Run a cable to the core. Flying",
                        "costs nothing, so the tank only has to keep up with the digging.")
                .defineInRange("energyCapacity", 1_000_000, 1000, Integer.MAX_VALUE);
        SILO_MAX_INPUT = b.comment("FE per tick the silo core accepts from cables.")
                .defineInRange("maxInput", 10_000, 1, Integer.MAX_VALUE);
        SILO_DOOR_ENERGY = b
                .comment("FE to work the blast doors once. Small on purpose: it is the noise the",
                        "silo makes, not a cost meant to be budgeted for.")
                .defineInRange("doorEnergy", 500, 0, Integer.MAX_VALUE);
        b.pop();

        b.comment("Ore prospecting. These are the knobs that decide the server cost of a swarm.")
                .push("scanning");
        SCAN_SECTIONS_PER_TICK = b
                .comment("Chunk sections a station may examine per tick.",
                        "Sections are filtered by their block palette first, so most cost almost nothing;",
                        "this caps the ones that do.")
                .defineInRange("sectionsPerTick", 4, 1, 64);
        SCAN_ENERGY_PER_SECTION = b
                .comment("Base FE per chunk section actually searched. Multiplied by moduleCostGrowth.")
                .defineInRange("scanEnergyPerSection", 4, 0, Integer.MAX_VALUE);
        b.pop();

        // Runs last, after every setting has been defined, so that all of them end up in the spec.
        SPEC = b.build();
    }

    /**
     * Private: the class only holds static settings and cannot be instantiated from outside.
     */
    private Config() {
    }
}
