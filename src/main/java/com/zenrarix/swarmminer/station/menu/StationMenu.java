package com.zenrarix.swarmminer.station.menu;

import com.zenrarix.swarmminer.Config;
import com.zenrarix.swarmminer.SwarmMiner;
import com.zenrarix.swarmminer.block.ModBlocks;
import com.zenrarix.swarmminer.drone.filter.FilterList;
import com.zenrarix.swarmminer.item.ModuleItem;
import com.zenrarix.swarmminer.station.SwarmStationBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.item.ResourceHandlerSlot;

/**
 * The swarm's monitor, opened from a station's console. It has four tabs: Swarm, Programming, Cargo
 * and Log. The station's module and cargo slots, and the player's inventory, only show on the Cargo tab.
 */
public class StationMenu extends AbstractContainerMenu implements ProgramSource {

    /** Indices of the values synced from the server each tick. */
    public static final int DATA_ENERGY = 0;
    public static final int DATA_ENERGY_CAPACITY = 1;
    public static final int DATA_DRONES = 2;
    public static final int DATA_MAX_DRONES = 3;
    /** Chunks the station currently holds. */
    public static final int DATA_CHUNKS = 4;
    public static final int DATA_ENABLED = 5;
    public static final int DATA_CHUNK_LOADING = 6;
    public static final int DATA_SILO = 7;
    /** Drone travel speed, as a percentage of its base speed. */
    public static final int DATA_SPEED = 8;
    /** The home footprint's half-extent ({@code 2} = a 5×5 holding). */
    public static final int DATA_RADIUS = 9;
    /** Blocks in the known target set. */
    public static final int DATA_TARGETS = 10;
    /** Whether the target list is used as an exclusion list. */
    public static final int DATA_INVERSE = 11;
    /** Whether drones backfill mined-out spots. */
    public static final int DATA_BACKFILL = 12;
    /** Whether drones mine with a silk-touch pick. */
    public static final int DATA_SILK = 13;
    /** Whether drones smelt every item through the cargo's smelter. */
    public static final int DATA_SMELT_ALL = 14;
    /** Smelter modules installed in the station. */
    public static final int DATA_SMELTER = 15;
    /** FE per block mined under the installed modules. */
    public static final int DATA_ORE_COST = 16;
    /** The installed modules' cost factor, as a percentage. */
    public static final int DATA_COST_PERCENT = 17;
    /** FE stored in the package silo. */
    public static final int DATA_SILO_FUEL = 18;
    /** The package silo's FE capacity. */
    public static final int DATA_SILO_CAPACITY = 19;
    /**
     * One past the last index; it sizes the client's value array and bounds every get and set.
     */
    public static final int DATA_SIZE = 20;

    /** Menu-button ids: toggle the station on/off, pin/unpin its chunk. */
    public static final int BUTTON_POWER = -1;
    /**
     * Negative ids, so they cannot clash with any non-negative button id.
     */
    public static final int BUTTON_CHUNK_LOAD = -2;

    // Menu geometry (top-left origin): the header page's black screen, and the player's rows beneath.
    public static final int WIDTH = 220;
    public static final int HEIGHT = 222;
    public static final int SCREEN_X0 = 6;
    public static final int SCREEN_Y0 = 6;
    public static final int SCREEN_X1 = 214;
    public static final int SCREEN_Y1 = 216;
    public static final int STATUS_Y = 8;
    public static final int STATUS_HEIGHT = 14;
    public static final int TAB_Y = 24;
    public static final int TAB_HEIGHT = 14;
    public static final int CONTENT_Y = 42;

    // The four menu pages.
    public static final int TAB_SWARM = 0;
    public static final int TAB_PROGRAM = 1;
    public static final int TAB_CARGO = 2;
    public static final int TAB_LOG = 3;
    public static final int TAB_COUNT = 4;

    // Slot grid: a row of six module slots, then two rows of nine cargo slots.
    public static final int GRID_X = 29;
    public static final int MODULES_LABEL_Y = CONTENT_Y + 2;
    public static final int MODULES_Y = CONTENT_Y + 12;
    public static final int CARGO_LABEL_Y = CONTENT_Y + 34;
    public static final int CARGO_Y = CONTENT_Y + 44;
    public static final int PLAYER_LABEL_Y = 126;
    public static final int PLAYER_Y = 136;

    private final SwarmStationBlockEntity station;
    private final ContainerData data;

    /** On the client, gauges read the synced values; on the server, the block entity directly. */
    private final boolean clientSide;

    private int tab = TAB_SWARM;

    /** Whether the screen is still booting; the slots stay hidden meanwhile. */
    private boolean booting;

    public StationMenu(int containerId, Inventory inventory, SwarmStationBlockEntity station) {
        super(ModBlocks.STATION_MENU.get(), containerId);
        this.station = station;
        this.clientSide = inventory.player.level().isClientSide();
        this.data = gaugeData(station);
        // Station slots must come first; quickMoveStack and moveIntoStation assume station slots
        // sit at indices 0 to 23.
        addStationSlots();
        addPlayerSlots(inventory);
        // Registers the gauge values for syncing, so the data object must already exist here.
        addDataSlots(data);
    }

    /** Client side: read the station position the block sent along with the open-screen packet. */
    public StationMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf extra) {
        // The station position must be the first value in the extra data.
        this(containerId, inventory, lookup(inventory, extra));
    }

    // Tolerate replaced or broken blocks: a missing block entity here would crash the client's
    // open-screen handler, so a placeholder station stands in instead.
    private static SwarmStationBlockEntity lookup(Inventory inventory, RegistryFriendlyByteBuf extra) {
        BlockPos pos = extra.readBlockPos();
        Level level = inventory.player.level();
        BlockEntity be = level.getBlockEntity(pos);
        if (be instanceof SwarmStationBlockEntity station) {
            return station;
        }
        SwarmMiner.LOGGER.warn("No swarm station at {} when opening its screen (found {}); "
                + "using a placeholder so the screen still opens", pos,
                be == null ? "nothing" : be.getClass().getSimpleName());
        SwarmStationBlockEntity placeholder =
                new SwarmStationBlockEntity(pos, ModBlocks.SWARM_STATION.get().defaultBlockState());
        // Gives the placeholder the player's level so stationKey still resolves the right
        // dimension.
        placeholder.setLevel(level);
        return placeholder;
    }

    private void addStationSlots() {
        for (int i = 0; i < SwarmStationBlockEntity.MODULE_SLOTS; i++) {
            // Module slots 0 to 5 sit 18 pixels apart starting at GRID_X.
            addStationSlot(i, GRID_X + i * 18, MODULES_Y);
        }
        for (int i = 0; i < SwarmStationBlockEntity.CARGO_SLOTS; i++) {
            // Cargo occupies station indices 6 to 23. i % 9 picks the column and i / 9 the row, so
            // i = 10 sits in column 1 of row 1.
            int slot = SwarmStationBlockEntity.FIRST_CARGO_SLOT + i;
            addStationSlot(slot, GRID_X + (i % 9) * 18, CARGO_Y + (i / 9) * 18);
        }
    }

    private void addStationSlot(int index, int x, int y) {
        // Writes go through the station's own set so changes reach its inventory.
        addSlot(new ResourceHandlerSlot(station.items(), station.items()::set, index, x, y) {
            public boolean isActive() {
                // Station slots only show on the Cargo tab; hiding them also takes them out of
                // shift-click routing.
                return slotsVisible();
            }

            public boolean mayPlace(ItemStack stack) {
                // Uses the same headroom as getMaxStackSize so accepting a stack and capping it
                // never disagree.
                return headroom(index, stack) > 0;
            }

            public int getMaxStackSize(ItemStack stack) {
                // Capped by the module headroom as well as the stack's own limit.
                return Math.min(stack.getMaxStackSize(), headroom(index, stack));
            }
        });
    }

    /**
     * How many modules may be added at {@code index} — shared by the accept check and the placement
     * cap so the two never disagree. Only the module slots take anything, and never more of a kind
     * than its ceiling across all module slots.
     */
    final int headroom(int index, ItemStack stack) {
        // Slots 6 to 23 are cargo, so the slot check refuses every player placement there.
        if (index >= SwarmStationBlockEntity.FIRST_CARGO_SLOT) return 0;
        ModuleItem.Kind kind = ModuleItem.kindOf(stack);
        if (kind == null) return 0;
        ItemStack here = station.items().stack(index);
        // Counts this kind in the other module slots only, so a stack already in this slot is not
        // counted against itself. With a ceiling of 4, three installed and two of them here,
        // elsewhere is 1 and headroom is 3.
        int elsewhere = station.modules(kind) - (ModuleItem.kindOf(here) == kind ? here.getCount() : 0);
        // Clamped at zero so an over-full kind reads as no room rather than a negative cap.
        return Math.max(0, SwarmStationBlockEntity.ceiling(kind) - elsewhere);
    }

    private void addPlayerSlots(Inventory inventory) {
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory indices 9 to 35 form the three main rows; col + row * 9 + 9 maps row
                // 2, column 0 to index 27.
                addSlot(new HideableSlot(inventory, col + row * 9 + 9, GRID_X + col * 18, PLAYER_Y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            // Hotbar indices 0 to 8 go 58 pixels below the main rows, which is three 18-pixel rows
            // plus a 4-pixel gap.
            addSlot(new HideableSlot(inventory, col, GRID_X + col * 18, PLAYER_Y + 58));
        }
    }

    /** A player slot that turns inert on every page but Cargo. */
    private class HideableSlot extends Slot {
        HideableSlot(Inventory inventory, int index, int x, int y) { super(inventory, index, x, y); }
        public boolean isActive() { return slotsVisible(); }
    }

    /** Slots only show on the Cargo tab, and not while the screen is booting. */
    final boolean slotsVisible() { return tab == TAB_CARGO && !booting; }

    // --- Programming: read the shared filter list and the flags ---
    public FilterList filterList() { return station.filters(); }
    public int targets() { return data.get(DATA_TARGETS); }
    public boolean inverse() { return data.get(DATA_INVERSE) != 0; }
    public boolean backfill() { return data.get(DATA_BACKFILL) != 0; }
    public boolean silkTouch() { return data.get(DATA_SILK) != 0; }
    public FilterList smeltList() { return station.smeltFilters(); }
    public boolean smeltAll() { return data.get(DATA_SMELT_ALL) != 0; }
    /**
     * Counts installed smelter modules, so any count above zero means a smelter is present.
     */
    public boolean hasSmelter() { return data.get(DATA_SMELTER) > 0; }
    public boolean collectAll() { return station.collectAll(); }

    public int tab() { return tab; }
    /**
     * Clamps to a real page: setTab(7) gives TAB_LOG, setTab(-1) gives TAB_SWARM.
     */
    public void setTab(int tab) { this.tab = Math.max(0, Math.min(TAB_COUNT - 1, tab)); }
    public boolean isBooting() { return booting; }
    public void setBooting(boolean booting) { this.booting = booting; }

    /**
     * The gauge values: the server reads the live station, the client holds what the server last
     * synced in.
     */
    private ContainerData gaugeData(SwarmStationBlockEntity station) {
        return new ContainerData() {
            private final int[] fromServer = new int[DATA_SIZE];

            @Override
            public int get(int id) {
                // Ids outside the table read as 0 on both sides.
                if (id < 0 || id >= DATA_SIZE) return 0;
                // On the client only the values last written by set are returned; the live station
                // there may be a placeholder.
                if (clientSide) return fromServer[id];
                return switch (id) {
                    case DATA_ENERGY -> (int) station.energyHandler().getAmountAsLong();
                    case DATA_ENERGY_CAPACITY -> (int) station.energyHandler().getCapacityAsLong();
                    case DATA_DRONES -> station.dronesDeployed();
                    case DATA_MAX_DRONES -> station.maxDrones();
                    case DATA_CHUNKS -> station.chunksHeld();
                    case DATA_ENABLED -> station.isEnabled() ? 1 : 0;
                    case DATA_CHUNK_LOADING -> station.isHoldingChunk() ? 1 : 0;
                    case DATA_SILO -> station.siloPos() != null ? 1 : 0;
                    // A speed factor of 1.25 syncs as 125.
                    case DATA_SPEED -> (int) Math.round(station.speedFactor() * 100.0);
                    case DATA_RADIUS -> station.chunkRadius();
                    case DATA_TARGETS -> station.survey().knownCount();
                    case DATA_INVERSE -> station.inverse() ? 1 : 0;
                    case DATA_BACKFILL -> station.backfill() ? 1 : 0;
                    case DATA_SILK -> station.silkTouch() ? 1 : 0;
                    case DATA_SMELT_ALL -> station.smeltAll() ? 1 : 0;
                    case DATA_SMELTER -> station.modules(ModuleItem.Kind.SMELTER);
                    case DATA_ORE_COST ->
                            (int) Math.round(station.cost(Config.DRONE_ENERGY_PER_BLOCK_MINED.get()));
                    // A cost factor of 0.8 syncs as 80.
                    case DATA_COST_PERCENT -> (int) Math.round(station.costFactor() * 100.0);
                    case DATA_SILO_FUEL -> (int) station.siloFuel();
                    case DATA_SILO_CAPACITY -> (int) station.siloFuelCapacity();
                    default -> 0;
                };
            }

            @Override
            public void set(int id, int value) {
                // Only the sync writes here; out-of-range ids are dropped.
                if (id >= 0 && id < DATA_SIZE) fromServer[id] = value;
            }

            @Override
            public int getCount() { return DATA_SIZE; }
        };
    }

    // --- Synced values (the energy capacity floor of 1 avoids a div-by-0 before the first sync) ---
    public boolean hasSilo() { return data.get(DATA_SILO) != 0; }
    /** Drone travel speed as a percentage of the base speed; 100 = unmodified. */
    public int speedPercent() { return data.get(DATA_SPEED); }
    /** The home footprint's half-extent: 2 = a 5×5 chunk holding, 3 = 7×7. */
    public int searchRadius() { return data.get(DATA_RADIUS); }

    public int energy() { return data.get(DATA_ENERGY); }
    public int energyCapacity() { return Math.max(1, data.get(DATA_ENERGY_CAPACITY)); }
    public int drones() { return data.get(DATA_DRONES); }
    public int maxDrones() { return data.get(DATA_MAX_DRONES); }
    public int chunksHeld() { return data.get(DATA_CHUNKS); }
    /** FE per block mined, as the screen shows it. */
    public int oreCost() { return data.get(DATA_ORE_COST); }
    /** The installed modules' cost factor as a percentage. */
    public int costPercent() { return data.get(DATA_COST_PERCENT); }
    public int siloFuel() { return data.get(DATA_SILO_FUEL); }
    public int siloFuelCapacity() { return data.get(DATA_SILO_CAPACITY); }
    /** The station's block position. */
    public BlockPos stationPos() { return station.getBlockPos(); }
    public GlobalPos stationKey() {
        Level level = station.getLevel();
        // A station with no level yet is keyed to the overworld.
        return GlobalPos.of(level != null ? level.dimension() : Level.OVERWORLD,
                station.getBlockPos());
    }
    /** The station's name. */
    public String stationName() { return station.stationName(); }
    public boolean enabled() { return data.get(DATA_ENABLED) != 0; }
    public boolean holdingChunk() { return data.get(DATA_CHUNK_LOADING) != 0; }
    /** True when the station is switched on and its buffer has any energy left. */
    public boolean online() { return enabled() && energy() > 0; }

    /** Handles the menu-button presses sent by the screen's on/off and chunk toggles. */
    @Override
    public boolean clickMenuButton(Player player, int buttonId) {
        // Presses from a player who can no longer use the station change nothing.
        if (!stillValid(player)) return false;
        switch (buttonId) {
            case BUTTON_POWER -> station.setEnabled(!station.isEnabled());
            case BUTTON_CHUNK_LOAD -> {
                // Pinning is opt-in via the config; refuse the toggle where it is off.
                if (!Config.STATIONS_ALWAYS_LOADED.get()) return false;
                station.setHoldingChunk(!station.isHoldingChunk());
            }
            // Unknown button ids report that nothing happened.
            default -> { return false; }
        }
        return true;
    }

    @Override
    public boolean stillValid(Player player) {
        return station.stillValidFor(player);
    }

    /**
     * Shift-click routing: station slots move into the player's inventory; player slots move into the
     * station, or else between the main inventory and the hotbar.
     */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        // Station slots 0 to 23 are added before the player's, so player slots start at 24; this
        // depends on the order in the constructor.
        int playerStart = SwarmStationBlockEntity.SLOTS;
        int playerEnd = slots.size();
        if (index < playerStart) {
            // With reverse set, vanilla fills the target range from its end, so the hotbar is
            // tried before the main inventory.
            if (!moveItemStackTo(stack, playerStart, playerEnd, true)) return ItemStack.EMPTY;
        } else if (!moveIntoStation(stack)) {
            // The player's hotbar (the last nine slots) and main inventory trade places, as in vanilla.
            int hotbarStart = playerEnd - 9;
            boolean fromHotbar = index >= hotbarStart;
            boolean moved = fromHotbar
                    ? moveItemStackTo(stack, playerStart, hotbarStart, false)
                    : moveItemStackTo(stack, hotbarStart, playerEnd, false);
            // Returning an empty stack tells the caller nothing moved, which ends the shift-click.
            if (!moved) return ItemStack.EMPTY;
        }
        // A fully moved stack leaves the source slot empty; otherwise the slot is marked changed
        // so the reduced count is saved.
        if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        // Returns the stack as it was before the move, as vanilla expects from a successful
        // shift-click.
        return original;
    }

    /** Tries each station slot that accepts the stack, in order. */
    private boolean moveIntoStation(ItemStack stack) {
        for (int i = 0; i < SwarmStationBlockEntity.SLOTS; i++) {
            // Checks the handler first so a stack only lands where the station itself accepts it;
            // moving one slot at a time keeps the first accepting slot first.
            if (station.items().isValid(i, ItemResource.of(stack)) && moveItemStackTo(stack, i, i + 1, false))
                return true;
        }
        return false;
    }
}
