package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

import org.jspecify.annotations.Nullable;

/**
 * Stand-in for NeoForge's PayloadRegistrar. Registered codecs and handlers are kept (for the whole
 * process) by type id and direction; {@link #deliver} is the stand-in's wire between the two sides.
 */
public class PayloadRegistrar {
    private static final Map<Identifier, Route<?>> TO_SERVER = new LinkedHashMap<>();
    private static final Map<Identifier, Route<?>> TO_CLIENT = new LinkedHashMap<>();

    /** The stand-in has one protocol, so the version is not checked. */
    public PayloadRegistrar(String version) {
    }

    /** Registers a client-to-server payload; a later registration of the same id replaces it. */
    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        TO_SERVER.put(type.id(), new Route<>(codec, handler));
        return this;
    }

    /** Registers a server-to-client payload. */
    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        TO_CLIENT.put(type.id(), new Route<>(codec, handler));
        return this;
    }

    /** Stand-in: the ids of every registered payload, server-bound first, each in registration order. */
    public static List<Identifier> registered() {
        List<Identifier> ids = new ArrayList<>(TO_SERVER.keySet());
        ids.addAll(TO_CLIENT.keySet());
        return ids;
    }

    /**
     * Stand-in: sends {@code payload} one way. It is encoded with its registered codec into a
     * buffer and decoded again (every byte must be read); the copy is handed to the other side's
     * handler when there is a {@code receiver}, and returned.
     *
     * @throws IllegalStateException if the payload's type is not registered for that direction
     */
    public static CustomPacketPayload deliver(CustomPacketPayload payload, boolean toServer, @Nullable Player receiver) {
        Route<?> route = (toServer ? TO_SERVER : TO_CLIENT).get(payload.type().id());
        if (route == null) {
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered "
                    + (toServer ? "to the server" : "to the client"));
        }
        return route.send(payload, receiver);
    }

    /** One registered payload: its codec and the receiving side's handler. */
    private record Route<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            IPayloadHandler<T> handler) {

        @SuppressWarnings("unchecked")
        T send(CustomPacketPayload payload, @Nullable Player receiver) {
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
            codec.encode(buf, (T) payload);
            T copy = codec.decode(buf);
            if (buf.isReadable()) {
                throw new IllegalStateException(buf.readableBytes() + " bytes left after decoding " + payload.type().id());
            }
            if (receiver != null) handler.handle(copy, new Context(receiver));
            return copy;
        }
    }

    /** The handler's context: the receiving player; work runs at once. */
    private record Context(Player player) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            task.run();
            return CompletableFuture.completedFuture(null);
        }
    }
}
