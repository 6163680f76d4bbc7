package com.zenrarix.swarmminer.station;

import com.zenrarix.swarmminer.Config;
import com.zenrarix.swarmminer.block.ModBlocks;
import com.zenrarix.swarmminer.block.SwarmStationBlock;
import com.zenrarix.swarmminer.drone.OreSurvey;
import com.zenrarix.swarmminer.drone.SwarmDispatch;
import com.zenrarix.swarmminer.drone.filter.FilterList;
import com.zenrarix.swarmminer.drone.filter.MiningOrder;
import com.zenrarix.swarmminer.item.ModuleItem;
import com.zenrarix.swarmminer.network.StationDetail;
import com.zenrarix.swarmminer.network.StationNotices;
import com.zenrarix.swarmminer.silo.SiloCoreBlockEntity;
import com.zenrarix.swarmminer.station.menu.StationMenu;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.energy.SimpleEnergyHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;

import org.jspecify.annotations.Nullable;

/**
 * The hive: module and cargo inventory, internal energy, drone counts,
 * mining orders and chunk holding.
 */
public class SwarmStationBlockEntity extends BlockEntity implements MenuProvider {

    /** Module slots on top, drone cargo below. */
    public static final int MODULE_SLOTS = 6;
    public static final int CARGO_SLOTS = 18;
    public static final int SLOTS = MODULE_SLOTS + CARGO_SLOTS;
    /**
     * Cargo occupies slots 6 to 23 of the 24.
     */
    public static final int FIRST_CARGO_SLOT = MODULE_SLOTS;
    /**
     * Built during class init, so MODULE_SLOTS and CARGO_SLOTS must be declared above this line.
     * With 6 and 18 it holds 6..23.
     */
    private static final int[] CARGO_INDICES = cargoIndices();
    /** +25% drone speed per module, capped. */
    private static final double MAX_SPEED_FACTOR = 3.0;
    private static final double SPEED_PER_MODULE = 0.25;

    private final SimpleEnergyHandler energy;
    private final StationInventory items;

    /** Drone counts, never negative. */
    private int dronesDeployed;
    private int dronesWaiting;
    /** Mine-everything scope. Off = only the filtered blocks are collected. */
    private boolean collectAll = true;
    private final FilterList filters = FilterList.defaults();
    /** Inverse mode: mine what the order does not name. */
    private boolean inverse;
    /** Whether drones backfill. */
    private boolean backfill = true;
    /** Silk touch mining toggle. */
    private boolean silkTouch;
    /** Smeltery: with a Smelter module fitted, on smelts the whole catch;
     *  off, only what the smelt filter names. */
    private boolean smeltAll = true;
    private final FilterList smeltFilters = FilterList.defaults();
    /** This station's ore survey. */
    private final OreSurvey survey = new OreSurvey();
    /** The paired Silo core, if any. */
    private @Nullable BlockPos siloPos;

    /** How many chunks this station currently holds. */
    private int chunksHeld;

    /** Drone production master switch. */
    private boolean enabled;

    /** The hive's chosen name. Blank shows the block's own, translated. */
    private String name = "";

    /** Whether the station keeps its chunks loaded. */
    private boolean holdingChunk = true;

    /** The station's owner, set at placement. */
    private @Nullable UUID owner;
    /** A strike has found something here; an empty sweep after it is exhaustion. */
    private boolean everFound;
    /** One notice per exhaustion — re-armed whenever something is found. */
    private boolean noticeSent;
    /** Whether the ancient grid was fitted last check — a change is a reset. */
    private boolean ancientFitted;
    public static final int NAME_LIMIT = 32;

    public SwarmStationBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.STATION_BE.get(), pos, state);
        energy = new SimpleEnergyHandler(Config.STATION_ENERGY_CAPACITY.get(), Config.STATION_MAX_INPUT.get(), 0);
        items = new StationInventory(SLOTS, this::accepts, this::setChanged);
    }

    /** Only module slots take items, and only modules below their kind's ceiling. */
    private boolean accepts(int index, ItemResource resource) {
        // Cargo slots refuse all inserts through this check, so cargo can only be filled by
        // storeCargo's direct setStack writes. The count test reads modules already seated, so the
        // ceiling holds across slots.
        if (index >= MODULE_SLOTS) return false;
        ModuleItem.Kind kind = ModuleItem.kindOf(resource.toStack());
        return kind != null && modules(kind) < ceiling(kind);
    }

    /** The most of each module a station can seat. */
    public static int ceiling(ModuleItem.Kind kind) {
        return switch (kind) {
            // One drone comes free, so modules past this would never launch.
            case DRONE -> Math.max(0, Config.MAX_DRONES_PER_STATION.get() - 1);
            // Past this many modules speedFactor is already at its cap.
            case SPEED -> (int) Math.round((MAX_SPEED_FACTOR - 1.0) / SPEED_PER_MODULE);
            // Matches the cap in chunkRadius(), so every seated Range module adds radius.
            case RANGE -> Config.CHUNK_LOAD_RADIUS.get();
            case SMELTER -> 1;
            case ANCIENT -> 1;
        };
    }

    private static int[] cargoIndices() {
        int[] indices = new int[CARGO_SLOTS];
        for (int i = 0; i < CARGO_SLOTS; i++) indices[i] = MODULE_SLOTS + i;
        return indices;
    }


    @Override
    public void onLoad() {
        super.onLoad();
        if (level == null) return;
        // Rebuild the cached capabilities for this position.
        level.invalidateCapabilities(worldPosition);
        if (level instanceof ServerLevel server) {
            StationRegistry.add(server, worldPosition);
            // Re-anchor the chunk holds on load.
            if (holdingChunk) StationChunks.hold(server, worldPosition, chunkRadius());
            // This stores 1 or 0 rather than StationChunks.count(...). The next refreshChunks
            // reapplies holds whenever the real count differs from it.
            chunksHeld = holdingChunk ? 1 : 0;
        }
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        if (level instanceof ServerLevel server) {
            StationRegistry.remove(server, worldPosition);
        }
    }

    public SimpleEnergyHandler energyHandler() {
        return energy;
    }

    /** Raw access to every slot. */
    public StationInventory items() {
        return items;
    }

    /** What pipes see: the cargo slots only. */
    public ResourceHandler<ItemResource> pipedItems() {
        // A fresh view over the same inventory on each call; pipes can neither insert nor extract
        // module slots.
        return new StationPipeView(items, CARGO_INDICES);
    }

    public int dronesDeployed() {
        return dronesDeployed;
    }

    public void setDronesDeployed(int deployed) {
        // Negative counts are floored to 0 to keep the never-negative rule.
        this.dronesDeployed = Math.max(0, deployed);
    }

    public int dronesWaiting() {
        return dronesWaiting;
    }

    public void setDronesWaiting(int waiting) {
        this.dronesWaiting = Math.max(0, waiting);
    }

    /** The player's mining filter. */
    public FilterList filters() {
        return filters;
    }

    /** Inverse mode — what it does lives on {@link #inverse}. */
    public boolean inverse() {
        return inverse;
    }

    public void setInverse(boolean inverse) {
        // The early return skips the survey reset, save mark and client push when nothing changes.
        if (this.inverse == inverse) return;
        this.inverse = inverse;
        resetSurvey(); // same drills, opposite verdicts
        setChanged();
        pushToClients();
    }

    public boolean smeltAll() {
        return smeltAll;
    }

    public void setSmeltAll(boolean smeltAll) {
        if (this.smeltAll == smeltAll) return;
        this.smeltAll = smeltAll;
        setChanged();
        pushToClients();
    }

    public FilterList smeltFilters() {
        return smeltFilters;
    }

    /** Should this drop be smelted? */
    public boolean smelts(ItemStack drop) {
        if (modules(ModuleItem.Kind.SMELTER) <= 0) return false;
        if (smeltAll) return true;
        BlockState state = Block
                .byItem(drop.getItem()).defaultBlockState();
        // Block.byItem gives air for an item with no block. Such drops are only smelted when
        // smeltAll is on, because the smelt filter judges block states.
        return state.getBlock() != Blocks.AIR
                && smeltFilters.wants(state);
    }

    public boolean silkTouch() {
        return silkTouch;
    }

    public void setSilkTouch(boolean silkTouch) {
        if (this.silkTouch == silkTouch) return;
        this.silkTouch = silkTouch;
        setChanged();
        pushToClients();
    }

    public boolean backfill() {
        return backfill;
    }

    public void setBackfill(boolean backfill) {
        if (this.backfill == backfill) return;
        this.backfill = backfill;
        setChanged();
        pushToClients();
    }

    /** Mine-everything scope — what it does lives on {@link #collectAll}. */
    public boolean collectAll() {
        return collectAll;
    }

    public void setCollectAll(boolean collectAll) {
        if (this.collectAll == collectAll) return;
        this.collectAll = collectAll;
        resetSurvey(); // everything just became different ground
        setChanged();
        pushToClients();
    }

    /**
     * Runs a filter edit. The survey is stale the instant the filter answers
     * differently, so it is reset.
     */
    public void editFilters(Runnable edit) {
        edit.run();
        resetSurvey();
        setChanged();
        pushToClients();
    }

    private void resetSurvey() {
        survey.reset();
        everFound = false;
        noticeSent = false;
    }

    /** Set once, at placement. */
    public void setOwner(UUID owner) {
        this.owner = owner;
        setChanged();
    }

    public @Nullable UUID owner() {
        return owner;
    }

    /**
     * Sends one "nothing left" notice once the survey has swept empty and no
     * drone is out; a later find re-arms it.
     */
    public void watchForExhaustion(ServerLevel level) {
        // Any known ore means the station is not exhausted. State is only rewritten when the flags
        // actually change, so repeated finds do not mark the entity dirty each call.
        if (survey.knownCount() > 0) {
            // A find re-arms the notice: the next exhaustion is a new one.
            if (!everFound || noticeSent) {
                everFound = true;
                noticeSent = false;
                setChanged();
            }
            return;
        }
        // The notice waits until no drone is out and the survey reports a full empty sweep, and it
        // is sent at most once until a find re-arms it.
        if (noticeSent || dronesDeployed > 0 || !survey.sweptEmpty()) return;
        noticeSent = true;
        setChanged();
        // everFound lets the notice tell ground that was mined out from ground that never held
        // anything wanted.
        StationNotices.nothingLeft(level, this, everFound);
    }

    /** The order drones actually enforce — everything when collect-all is on. */
    public FilterList order() {
        // The player's filter is kept while collect-all is on; it just goes unused until
        // collect-all is switched off.
        return collectAll ? FilterList.everything() : filters;
    }

    /** The order excavation actually runs under. Inverse turns the want-set
     *  around here, once. */
    public MiningOrder mining() {
        return new MiningOrder() {
            @Override public boolean wants(BlockState state) {
                // Air and fluids are never mined; an Ancient Ore needs an
                // Ancient module fitted.
                if (state.isAir() || !state.getFluidState().isEmpty()
                        || state.is(ModuleItem.ANCIENT_ORES)
                                && modules(ModuleItem.Kind.ANCIENT) <= 0) return false;
                boolean named = order().rank(state) >= 0;
                // Exclusive-or with inverse: a named block is wanted in normal mode, and an
                // unnamed one is wanted in inverse mode.
                return named != SwarmStationBlockEntity.this.inverse;
            }

            @Override public int rank(BlockState state) {
                // Unwanted blocks rank -1, the same "not named" mark that wants() tests for on the
                // order.
                if (!wants(state)) return -1;
                // Inverse has no ladder: everything wanted ranks the same.
                return SwarmStationBlockEntity.this.inverse
                        ? 0 : SwarmStationBlockEntity.this.order().rank(state);
            }
        };
    }

    public OreSurvey survey() {
        return survey;
    }

    public @Nullable BlockPos siloPos() {
        return siloPos;
    }

    public long siloFuel() {
        SiloCoreBlockEntity core = siloCore();
        return core == null ? 0 : core.energyStored();
    }

    public long siloFuelCapacity() {
        SiloCoreBlockEntity core = siloCore();
        return core == null ? 0 : core.energyCapacity();
    }

    /**
     * The paired core, but only as far as the loaded world goes: a silo in an
     * unloaded chunk reads as absent.
     */
    private @Nullable SiloCoreBlockEntity siloCore() {
        // The isLoaded test keeps fuel reads from reaching into an unloaded chunk. A silo there
        // reports 0 fuel and 0 capacity.
        if (level == null || siloPos == null || !level.isLoaded(siloPos)) return null;
        return level.getBlockEntity(siloPos) instanceof SiloCoreBlockEntity core ? core : null;
    }

    public void attachSilo(BlockPos core) {
        this.siloPos = core;
    }

    /**
     * Holds the chunks Drone Range asks for, after releasing the widest
     * configured radius, so a shrink can't leave chunks behind.
     */
    private void applyChunks() {
        // A disabled station holds nothing.
        boolean wanted = enabled && holdingChunk;
        chunksHeld = wanted ? StationChunks.count(chunkRadius()) : 0;
        if (level instanceof ServerLevel server) {
            // Release the widest configured radius before holding the new one, so shrinking Drone
            // Range from 3 to 1 frees the outer ring too. Holding first and releasing after would
            // drop the holds just placed.
            StationChunks.release(server, worldPosition, Config.CHUNK_LOAD_RADIUS.get());
            if (wanted) StationChunks.hold(server, worldPosition, chunkRadius());
        }
    }

    /**
     * Settles the holds with the hive as it now stands; does nothing unless
     * the held count would change.
     */
    public void refreshChunks() {
        refreshAncientAccess();
        boolean wanted = enabled && holdingChunk;
        int count = wanted ? StationChunks.count(chunkRadius()) : 0;
        // Holds are only rebuilt when the count changes. A call with the hive unchanged touches no
        // chunks.
        if (count != chunksHeld) {
            applyChunks();
        }
    }

    /** Fitting or pulling the Ancient Grid changes what may be mined, so the
     *  survey is reset. */
    private void refreshAncientAccess() {
        boolean fitted = modules(ModuleItem.Kind.ANCIENT) > 0;
        if (fitted != ancientFitted) {
            ancientFitted = fitted;
            resetSurvey();
        }
    }

    /** Drone Range bought radius: min(configured radius, Drone Range modules). */
    public int chunkRadius() {
        // Configured radius 2 with 3 Range modules gives 2; no modules gives 0.
        return Math.min(Config.CHUNK_LOAD_RADIUS.get(), modules(ModuleItem.Kind.RANGE));
    }

    /**
     * The surcharge for modules already fitted: growth^(fitted). Stacks count
     * by units, not slots.
     */
    public double costFactor() {
        int fitted = 0;
        for (int slot = 0; slot < MODULE_SLOTS; slot++) {
            ItemStack held = items.stack(slot);
            if (ModuleItem.kindOf(held) != null) fitted += held.getCount();
        }
        // Growth ^ units fitted. With growth 1.5 and two units fitted the factor is 2.25, so
        // cost(100) is 225.0; with none fitted it is 1.0.
        return Math.pow(Config.MODULE_COST_GROWTH.get(), fitted);
    }

    /** A price with the fitted surcharge applied. */
    public double cost(int base) {
        return base * costFactor();
    }

    /** Unchecked draw on reserves, floored at zero. */
    public void drain(long amount) {
        if (amount <= 0) return;
        // The cast to int is exact because the handler's capacity comes from an int config value.
        energy.set((int) Math.max(0, energy.getAmountAsLong() - amount));
    }

    /** Gives energy back, up to capacity. */
    public void returnEnergy(int amount) {
        if (amount <= 0) return;
        long room = energy.getCapacityAsLong() - energy.getAmountAsLong();
        // Only the room left is added: 100 room and a return of 250 adds 100.
        energy.set((int) (energy.getAmountAsLong() + Math.min(room, amount)));
    }

    /** Top items in the cargo hold, by count. */
    public List<Map.Entry<Identifier, Integer>>
                    cargoSummary(int limit) {
        Map<Identifier, Integer> counts = new LinkedHashMap<>();
        for (int slot = MODULE_SLOTS; slot < SLOTS; slot++) {
            ItemStack held = items.stack(slot);
            if (!held.isEmpty()) {
                counts.merge(BuiltInRegistries.ITEM
                        .getKey(held.getItem()), held.getCount(), Integer::sum);
            }
        }
        // The same item spread over several slots is summed into one entry. Sorting is largest
        // count first, and ties keep slot order from the LinkedHashMap.
        return counts.entrySet().stream()
                .sorted(Map.Entry.<Identifier, Integer>comparingByValue().reversed())
                .limit(limit).toList();
    }

    /**
     * What is wrong with this hive, as the {@link StationDetail} bit flags: hold full, no power,
     * no silo, exhausted, silo out of fuel.
     */
    public int alerts() {
        int flags = 0;
        if (!cargoHasRoom()) flags |= StationDetail.HOLD_FULL;
        // A disabled station reports at most HOLD_FULL; power, silo and exhaustion flags only apply
        // while it is enabled.
        if (!enabled) return flags;
        if (energy.getAmountAsLong() <= 0) flags |= StationDetail.LOW_POWER;
        if (siloPos == null) flags |= StationDetail.NO_SILO;
        else if (siloFuel() < SwarmDispatch.blockPrice(this))
            flags |= StationDetail.NO_FUEL;
        // Everything surveyed to empty ground and no drone out: done.
        if (survey.knownCount() == 0 && dronesDeployed == 0 && survey.sweptEmpty())
            flags |= StationDetail.NOTHING_TO_MINE;
        return flags;
    }

    public boolean cargoHasRoom() {
        for (int slot = MODULE_SLOTS; slot < SLOTS; slot++) {
            ItemStack s = items.stack(slot);
            if (s.isEmpty() || s.getCount() < s.getMaxStackSize()) return true;
        }
        return false;
    }

    public int modules(ModuleItem.Kind kind) {
        int total = 0;
        for (int slot = 0; slot < MODULE_SLOTS; slot++) {
            ItemStack stack = items.stack(slot);
            if (ModuleItem.kindOf(stack) == kind) total += stack.getCount();
        }
        return total;
    }

    /** One drone can be built without a module. */
    public int maxDrones() {
        return Math.min(Config.MAX_DRONES_PER_STATION.get(), 1 + modules(ModuleItem.Kind.DRONE));
    }

    /** Drone speed multiplier from Speed modules. */
    public double speedFactor() {
        return Math.min(MAX_SPEED_FACTOR, 1.0 + SPEED_PER_MODULE * modules(ModuleItem.Kind.SPEED));
    }

    public int chunksHeld() {
        return chunksHeld;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isHoldingChunk() {
        return holdingChunk;
    }

    /** Chunk holding — see {@link #holdingChunk}. */
    public void setHoldingChunk(boolean holding) {
        if (holdingChunk == holding) return;
        holdingChunk = holding;
        applyChunks();
        setChanged();
        pushToClients();
    }

    /** The chosen name, or blank for the block's own. */
    public String stationName() {
        return name;
    }

    /** What the hive calls itself where a player reads: their name for it,
     *  or the translated default when they have given it none. */
    public Component label() {
        return name.isBlank() ? getDisplayName() : Component.literal(name);
    }

    public void setStationName(String name) {
        // Cap the name at NAME_LIMIT characters.
        name = name.length() > NAME_LIMIT ? name.substring(0, NAME_LIMIT) : name;
        if (this.name.equals(name)) return;
        this.name = name;
        setChanged();
        pushToClients();
    }

    /** Turns drone production on or off and updates the chunk holds. */
    public void setEnabled(boolean enabled) {
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        applyChunks();
        setChanged();
        pushToClients();
    }

    public boolean isOnline() {
        return enabled && energy.getAmountAsLong() > 0;
    }

    /** Stacks as much as fits, returning the remainder. */
    public ItemStack storeCargo(ItemStack stack) {
        if (stack.isEmpty()) return ItemStack.EMPTY;
        // The caller's stack is left untouched; only the copy is consumed.
        ItemStack remainder = stack.copy();
        // First pass tops up matching partial stacks, so a new slot is only taken once those are
        // full. 10 cobblestone against a stack of 60 fills it to 64, then puts 6 in the first
        // empty slot.
        for (int slot = MODULE_SLOTS; slot < SLOTS && !remainder.isEmpty(); slot++) {
            ItemStack existing = items.stack(slot);
            if (existing.isEmpty() || !ItemStack.isSameItemSameComponents(existing, remainder)) continue;
            int room = existing.getMaxStackSize() - existing.getCount();
            if (room > 0) {
                int moved = Math.min(room, remainder.getCount());
                existing.grow(moved);
                // Written back through setStack so the inventory's change callback runs.
                items.setStack(slot, existing);
                remainder.shrink(moved);
            }
        }
        for (int slot = MODULE_SLOTS; slot < SLOTS && !remainder.isEmpty(); slot++) {
            if (items.stack(slot).isEmpty()) {
                // An oversized input is split by max stack size: 100 of a 64-stack item takes two
                // empty slots, 64 and 36.
                int moved = Math.min(remainder.getMaxStackSize(), remainder.getCount());
                items.setStack(slot, remainder.copyWithCount(moved));
                remainder.shrink(moved);
            }
        }
        return remainder;
    }

    public boolean cargoFull() {
        for (int slot = MODULE_SLOTS; slot < SLOTS; slot++) {
            ItemStack slotStack = items.stack(slot);
            if (slotStack.isEmpty() || slotStack.getCount() < slotStack.getMaxStackSize()) return false;
        }
        return true;
    }

    /** Drains the hive's internal reserves; false if they can't cover it. */
    public boolean consumeEnergy(int amount) {
        if (amount <= 0) return true;
        if (energy.getAmountAsLong() < amount) return false;
        // The cast applies to the stored amount before subtracting; the check above keeps the
        // result at or above 0.
        energy.set((int) energy.getAmountAsLong() - amount);
        return true;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state,
                                  SwarmStationBlockEntity station) {
        boolean online = station.isOnline();
        // The block state is only rewritten when LIT differs, so a steady station causes no block
        // update each tick.
        if (state.getValue(SwarmStationBlock.LIT) != online) {
            level.setBlock(pos, state.setValue(SwarmStationBlock.LIT, online), Block.UPDATE_ALL);
        }
        if (level instanceof ServerLevel serverLevel) {
            SwarmDispatch.tick(serverLevel, station);
        }
    }

    private void pushToClients() {
        if (level != null && !level.isClientSide()) {
            BlockState state = this.getBlockState();
            level.sendBlockUpdated(worldPosition, state, state, Block.UPDATE_CLIENTS);
        }
    }

    public boolean stillValidFor(Player player) {
        // 64.0 is 8 blocks squared, measured from the block's centre. The menu also closes if the
        // block entity at this position was replaced.
        return this.level != null && player.level() == this.level
                && this.level.getBlockEntity(this.worldPosition) == this
                && player.distanceToSqr(
                this.worldPosition.getX() + 0.5,
                this.worldPosition.getY() + 0.5,
                this.worldPosition.getZ() + 0.5) <= 64.0;
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable(getBlockState().getBlock().getDescriptionId());
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        return new StationMenu(containerId, playerInventory, this);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        energy.serialize(output.child("energy"));
        items.serialize(output.child("items"));
        output.putInt("drones_deployed", dronesDeployed);
        // drones_waiting is not saved.
        output.putInt("chunks_held", chunksHeld);
        output.putBoolean("enabled", enabled);
        output.putString("name", name);
        output.putBoolean("holding_chunk", holdingChunk);
        // The main filter writes at the top level of this output, so its keys must not clash with
        // the station's own keys. The smelt filter has its own child.
        filters.save(output);
        output.putBoolean("collect_all", collectAll);
        output.putBoolean("inverse", inverse);
        output.putBoolean("backfill", backfill);
        output.putBoolean("silk_touch", silkTouch);
        output.putBoolean("smelt_all", smeltAll);
        smeltFilters.save(output.child("smelt"));
        if (owner != null) output.store("owner", UUIDUtil.CODEC, owner);
        output.putBoolean("ever_found", everFound);
        output.putBoolean("notice_sent", noticeSent);
        if (siloPos != null) output.store("silo", BlockPos.CODEC, siloPos);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        energy.deserialize(input.childOrEmpty("energy"));
        items.deserialize(input.childOrEmpty("items"));
        dronesDeployed = input.getIntOr("drones_deployed", 0);
        chunksHeld = input.getIntOr("chunks_held", 0);
        // Defaults for missing keys match the field initialisers, so older saves load with
        // collect-all, backfill, smelt-all and chunk holding on.
        enabled = input.getBooleanOr("enabled", false);
        name = input.getStringOr("name", "");
        holdingChunk = input.getBooleanOr("holding_chunk", true);
        filters.load(input);
        collectAll = input.getBooleanOr("collect_all", true);
        inverse = input.getBooleanOr("inverse", false);
        backfill = input.getBooleanOr("backfill", true);
        silkTouch = input.getBooleanOr("silk_touch", false);
        smeltAll = input.getBooleanOr("smelt_all", true);
        smeltFilters.load(input.childOrEmpty("smelt"));
        owner = input.read("owner", UUIDUtil.CODEC).orElse(null);
        everFound = input.getBooleanOr("ever_found", false);
        noticeSent = input.getBooleanOr("notice_sent", false);
        siloPos = input.read("silo", BlockPos.CODEC).orElse(null);
    }

    @Override
    public CompoundTag getUpdateTag(
            HolderLookup.Provider registries) {
        // The update tag is the full saved state, inventory and filters included, so clients see
        // what the server stores.
        return saveCustomOnly(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        super.preRemoveSideEffects(pos, state);
        dropContents();
        // A station that is gone holds no chunks.
        if (level instanceof ServerLevel server) StationChunks.release(server, pos, Config.CHUNK_LOAD_RADIUS.get());
    }

    /** Drops every stored stack into the world — used when the station is removed. */
    public void dropContents() {
        if (level == null) return;
        for (int slot = 0; slot < items.size(); slot++) {
            ItemStack stored = items.stack(slot);
            if (!stored.isEmpty()) {
                Containers.dropItemStack(level,
                        worldPosition.getX(), worldPosition.getY(), worldPosition.getZ(), stored);
            }
        }
    }
}
