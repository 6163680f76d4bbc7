package net.minecraft.network.protocol;

/** Stand-in for the host's Packet: a vanilla packet for listener type T. */
public interface Packet<T> {
}
