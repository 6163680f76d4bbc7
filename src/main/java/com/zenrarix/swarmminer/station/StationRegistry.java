/*
 * Tracks station positions per dimension in a static concurrent map, so stations can be found by
 * distance without scanning chunks. Callers add and remove positions. near prunes entries whose
 * loaded chunk no longer holds a station, and forget drops a whole dimension's set. Results come
 * back nearest first.
 */
package com.zenrarix.swarmminer.station;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public final class StationRegistry {

    /**
     * Keyed by dimension. The inner sets are concurrent key sets, so entries can change while near
     * iterates.
     */
    private static final Map<ResourceKey<Level>, Set<BlockPos>> BY_LEVEL = new ConcurrentHashMap<>();

    private StationRegistry() {}

    public static void add(ServerLevel level, BlockPos pos) {
        // Stores an immutable copy, since a mutable position could change after being stored and
        // break set lookups.
        BY_LEVEL.computeIfAbsent(level.dimension(), key -> ConcurrentHashMap.newKeySet()).add(pos.immutable());
    }

    public static void remove(ServerLevel level, BlockPos pos) {
        Set<BlockPos> known = BY_LEVEL.get(level.dimension());
        if (known != null) known.remove(pos);
    }

    public static List<SwarmStationBlockEntity> near(ServerLevel level, BlockPos origin, int range) {
        Set<BlockPos> known = BY_LEVEL.get(level.dimension());
        if (known == null || known.isEmpty()) return List.of();

        // The range is compared as a squared distance. Converting to double before multiplying
        // avoids int overflow when all passes Integer.MAX_VALUE.
        double limit = (double) range * range;
        List<SwarmStationBlockEntity> found = new ArrayList<>();
        List<BlockPos> stale = new ArrayList<>();

        for (BlockPos pos : known) {
            if (origin.distSqr(pos) > limit) continue;
            if (level.getBlockEntity(pos) instanceof SwarmStationBlockEntity station) {
                found.add(station);
            } else if (level.isLoaded(pos)) {
                // Only drop entries whose chunk is loaded and no longer holds a station
                stale.add(pos);
            }
        }

        // Stale entries are pruned after the loop rather than during iteration.
        known.removeAll(stale);
        found.sort((a, b) -> Double.compare(
            origin.distSqr(a.getBlockPos()), origin.distSqr(b.getBlockPos())));
        return found;
    }

    public static List<SwarmStationBlockEntity> all(ServerLevel level, BlockPos origin) {
        // MAX_VALUE squared as a double is about 4.6e18, so every recorded position in the
        // dimension passes the range check.
        return near(level, origin, Integer.MAX_VALUE);
    }

    public static void forget(ServerLevel level) {
        BY_LEVEL.remove(level.dimension());
    }
}
