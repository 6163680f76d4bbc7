package net.neoforged.neoforge.client.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Stand-in for NeoForge's ClientPacketDistributor: the client's side of sending payloads. */
public final class ClientPacketDistributor {

    private ClientPacketDistributor() {
    }

    /**
     * Encodes and decodes each payload in turn and runs its server handler with the server player
     * behind the client's player as sender.
     *
     * @throws IllegalStateException when no client player is connected
     */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... more) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) throw new IllegalStateException("No client player to send " + payload.type().id());
        PayloadRegistrar.deliver(payload, true, player.serverPlayer());
        for (CustomPacketPayload next : more) PayloadRegistrar.deliver(next, true, player.serverPlayer());
    }
}
