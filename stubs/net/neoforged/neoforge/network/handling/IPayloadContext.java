package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

/** Stand-in for NeoForge's IPayloadContext: who a payload came to (or from), and the main-thread queue. */
public interface IPayloadContext {

    /** On the server the sender; on the client the local player. */
    Player player();

    /** Runs {@code task} on the main thread; the stand-in has only that thread, so it runs at once. */
    CompletableFuture<Void> enqueueWork(Runnable task);
}
