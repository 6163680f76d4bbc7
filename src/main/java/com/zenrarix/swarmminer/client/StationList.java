package com.zenrarix.swarmminer.client;

import com.zenrarix.swarmminer.network.StationInfo;
import com.zenrarix.swarmminer.network.StationListPayload;

import java.util.List;

/**
 * The stations reported by the last {@link com.zenrarix.swarmminer.network.StationListPayload}
 * received from the server.
 */
public final class StationList {

    private StationList() {}

    private static List<StationInfo> stations = List.of();
    private static boolean answered;

    public static void accept(StationListPayload payload) {
        // The copy keeps later changes to the payload's list out of this view.
        stations = List.copyOf(payload.stations());
        answered = true;
    }

    public static List<StationInfo> stations() {
        return stations;
    }

    /** Whether a list has been received since the last clear — not merely whether the
     *  list is empty, which an answer may also be. */
    public static boolean answered() {
        return answered;
    }

    public static void clear() {
        stations = List.of();
        answered = false;
    }
}
