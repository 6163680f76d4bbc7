package net.minecraft.network;

import io.netty.buffer.ByteBuf;

/** Stand-in for the host's RegistryFriendlyByteBuf: the buffer payloads and menu extra data travel in. */
public class RegistryFriendlyByteBuf extends FriendlyByteBuf {

    public RegistryFriendlyByteBuf(ByteBuf source) {
        super(source);
    }
}
