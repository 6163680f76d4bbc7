package com.zenrarix.swarmminer.client;

import com.zenrarix.swarmminer.drone.filter.FilterList;
import com.zenrarix.swarmminer.drone.filter.MiningFilter;
import com.zenrarix.swarmminer.network.ProgramPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.GlobalPos;

import org.jspecify.annotations.Nullable;

/**
 * The last mining program received from the server, kept both as the payload and
 * decoded into filters, so the screen does not decode it again every frame.
 */
public final class ProgramView {

    private ProgramView() {}

    private static @Nullable ProgramPayload last;
    private static List<MiningFilter> filters = List.of();
    private static FilterList list = new FilterList();

    public static void accept(ProgramPayload payload) {
        last = payload;
        List<MiningFilter> parsed = new ArrayList<>();
        for (String line : payload.filters()) {
            // Lines that fail to decode are skipped.
            MiningFilter filter = MiningFilter.decode(line);
            if (filter != null) parsed.add(filter);
        }
        // The decoded filters are stored immutably, so the list filters() returns cannot change
        // under callers.
        filters = List.copyOf(parsed);
        // A new list is filled first and then swapped in, so list() never shows one half-filled.
        // Any edits in the previous working copy are dropped.
        FilterList fresh = new FilterList();
        fresh.replaceAll(parsed);
        list = fresh;
    }

    /** The snapshot for {@code station}, or {@code null} if none has been received for it. */
    public static @Nullable ProgramPayload forStation(@Nullable GlobalPos station) {
        return last != null && station != null && last.station().equals(station) ? last : null;
    }

    /** Immutable snapshot of the decoded filters. */
    public static List<MiningFilter> filters() {
        return filters;
    }

    /** Mutable working copy for the screen; empty until a program is received. */
    public static FilterList list() {
        return list;
    }

    public static void clear() {
        last = null;
        filters = List.of();
        list = new FilterList();
    }
}
