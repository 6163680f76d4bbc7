package com.zenrarix.swarmminer.client;

import com.zenrarix.swarmminer.network.MapPayload;

import net.minecraft.core.GlobalPos;

import org.jspecify.annotations.Nullable;

/**
 * The last field map snapshot received from the server.
 */
public final class MapView {

    private MapView() {}

    private static @Nullable MapPayload last;

    public static void accept(MapPayload payload) {
        // Only one snapshot is held, and each payload replaces it whatever its station.
        last = payload;
    }

    /** The snapshot for {@code station}, or {@code null} if none has been received for it. */
    public static @Nullable MapPayload forStation(@Nullable GlobalPos station) {
        // A snapshot for a different station is kept but reported as null.
        return last != null && station != null && last.station().equals(station) ? last : null;
    }

    public static void clear() {
        last = null;
    }
}
