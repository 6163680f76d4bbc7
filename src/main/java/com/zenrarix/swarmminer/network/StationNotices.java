/*
 * Builds a StationNoticePayload saying what a station was hunting, and sends it out. The subject
 * is FILTERS in inverse mode and ORES when collecting everything. With exactly one enabled filter
 * it is that filter, shown as a block id or as text with a # or @ prefix. Otherwise it is FILTERS
 * with an empty subject. If the owner is online, only the owner receives the notice. Otherwise
 * every player in the same level within 64 blocks of the station's centre does.
 */
package com.zenrarix.swarmminer.network;

import com.zenrarix.swarmminer.drone.filter.MiningFilter;
import com.zenrarix.swarmminer.drone.filter.MiningOrder;
import com.zenrarix.swarmminer.station.SwarmStationBlockEntity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Sends the "nothing left to mine" notice to the station's owner if online,
 * otherwise to players near the station.
 */
public final class StationNotices {

    /** How close a player must be to hear a station whose owner is not online. */
    private static final double NEARBY = 64.0;

    private StationNotices() {}

    public static void nothingLeft(ServerLevel level, SwarmStationBlockEntity station, boolean finished) {
        int subjectKind;
        String subject = "";
        if (station.inverse()) {
            subjectKind = StationNoticePayload.SUBJECT_FILTERS;
        } else if (station.collectAll()) {
            subjectKind = StationNoticePayload.SUBJECT_ORES;
        } else {
            // Zero enabled filters, like two or more, falls through to SUBJECT_FILTERS.
            var enabled = station.filters().filters().stream().filter(f -> f.enabled()).toList();
            if (enabled.size() == 1) {
                // The switch has no default, so it compiles only while these three cases cover
                // every MiningFilter.
                subject = switch (enabled.get(0)) {
                    case MiningFilter.BlockFilter b -> { subjectKind = StationNoticePayload.SUBJECT_BLOCK; yield b.block().toString(); }
                    case MiningFilter.TagFilter t -> { subjectKind = StationNoticePayload.SUBJECT_TEXT; yield "#" + t.pattern(); }
                    case MiningFilter.ModFilter m -> { subjectKind = StationNoticePayload.SUBJECT_TEXT; yield "@" + m.modid(); }
                };
            } else {
                subjectKind = StationNoticePayload.SUBJECT_FILTERS;
            }
        }
        // icon() walks the whole block registry, so each notice costs one scan.
        var payload = new StationNoticePayload(finished, station.stationName(), subjectKind, subject, icon(station.mining()));

        // Null both when the station has no owner and when the owner is not logged in; either way
        // the nearby broadcast below runs.
        ServerPlayer owner = station.owner() == null ? null
                : level.getServer().getPlayerList().getPlayer(station.owner());
        if (owner != null) {
            PacketDistributor.sendToPlayer(owner, payload);
            return;
        }
        // Comparing squared distances avoids a square root: 64 squared is 4096, so a player 60
        // blocks away (3600) is reached.
        double radiusSq = NEARBY * NEARBY;
        for (ServerPlayer p : level.players()) {
            if (p.distanceToSqr(station.getBlockPos().getCenter()) <= radiusSq) {
                PacketDistributor.sendToPlayer(p, payload);
            }
        }
    }

    /** An item rendering something the order accepts; the station itself as a last resort. */
    private static String icon(MiningOrder order) {
        // Returns the first block, in registry order, that has an item form and that the order
        // accepts in its default state.
        for (Block block : BuiltInRegistries.BLOCK) {
            Item item = block.asItem();
            // Blocks without an item form give AIR, which has no picture to show, so they are
            // skipped.
            if (item != Items.AIR && order.wants(block.defaultBlockState())) {
                return BuiltInRegistries.ITEM.getKey(item).toString();
            }
        }
        return "swarmminer:swarm_station";
    }
}
