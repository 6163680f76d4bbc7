package net.neoforged.neoforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Stand-in for NeoForge's PacketDistributor: the server's side of sending payloads. */
public final class PacketDistributor {
    private static final Map<ServerPlayer, List<CustomPacketPayload>> SENT = new WeakHashMap<>();

    private PacketDistributor() {
    }

    /**
     * Encodes and decodes {@code payload}, runs the client handler when the player has a client
     * attached, and records the payload as sent to this player.
     */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        CustomPacketPayload received = PayloadRegistrar.deliver(payload, false, player.client());
        sent(player).add(received);
    }

    /** Stand-in: every payload sent to {@code player} so far, oldest first (a live list; runs may clear it). */
    public static List<CustomPacketPayload> sent(ServerPlayer player) {
        return SENT.computeIfAbsent(player, p -> new ArrayList<>());
    }
}
