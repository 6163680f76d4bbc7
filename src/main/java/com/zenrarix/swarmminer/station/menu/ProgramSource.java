package com.zenrarix.swarmminer.station.menu;

import com.zenrarix.swarmminer.drone.filter.FilterList;

import net.minecraft.core.GlobalPos;
import net.minecraft.world.item.ItemStack;

/**
 * What the programming screen needs from its owner: the mining filter list and flags, the smelt
 * filter and flag, and whether a smelter is installed.
 */
public interface ProgramSource {
    /** The list of what drones of this swarm target. */
    FilterList filterList();

    /** The list of what those drones run through the smelter. */
    FilterList smeltList();

    /** Whether drones pour every stray item into the cargo, on top of the chosen programs. */
    boolean collectAll();

    /** Whether the target list excludes instead of includes. */
    boolean inverse();

    /** Whether drones fill mined-out spots with matching blocks afterwards. */
    boolean backfill();

    /** Whether drones mine with a silk-touch pick. */
    boolean silkTouch();

    /** Whether drones run every item through their smelter. */
    boolean smeltAll();

    /** Whether the swarm has a smelter installed at all. */
    boolean hasSmelter();

    /** The dimension and position identifying the owning station. */
    GlobalPos stationKey();

    /** The stack the player currently holds on the cursor. */
    ItemStack getCarried();
}
