/*
 * Keeps a square of chunks around a station force-loaded through one NeoForge ticket controller.
 * The controller must be registered during the ticket-controller registration event before hold or
 * release can work. hold and release share one loop and differ only in the add flag. hold does
 * nothing when the always-loaded setting is off.
 */
package com.zenrarix.swarmminer.station;

import com.zenrarix.swarmminer.Config;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.common.world.chunk.RegisterTicketControllersEvent;
import net.neoforged.neoforge.common.world.chunk.TicketController;

public final class StationChunks {

    private static final TicketController CONTROLLER = new TicketController(
        Identifier.fromNamespaceAndPath("swarmminer", "station")
    );

    private StationChunks() {}

    public static void register(RegisterTicketControllersEvent event) {
        event.register(CONTROLLER);
    }

    /**
     * Each side of the square is 2r+1 chunks, so radius 2 gives 5 * 5 = 25 chunks.
     */
    public static int count(int radius) {
        int side = radius * 2 + 1;
        return side * side;
    }

    public static void hold(ServerLevel level, BlockPos pos, int radius) {
        if (!Config.STATIONS_ALWAYS_LOADED.get()) return;
        apply(level, pos, radius, true);
    }

    /**
     * This is not gated by the config, so tickets taken while the setting was on are still removed
     * after it is turned off.
     */
    public static void release(ServerLevel level, BlockPos pos, int radius) {
        apply(level, pos, radius, false);
    }

    private static void apply(ServerLevel level, BlockPos pos, int radius, boolean add) {
        // The arithmetic shift floors negative coordinates, so block -1 maps to chunk -1, not 0.
        int chunkX = pos.getX() >> 4;
        int chunkZ = pos.getZ() >> 4;
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                // Ticking holds, so the station and its block entities keep working with no player near.
                CONTROLLER.forceChunk(level, pos, chunkX + dx, chunkZ + dz, add, true);
            }
        }
    }
}
