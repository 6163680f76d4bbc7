package net.minecraft.network.protocol.game;

/** Stand-in for the host's ClientGamePacketListener: the client side of the game connection. */
public interface ClientGamePacketListener {
}
