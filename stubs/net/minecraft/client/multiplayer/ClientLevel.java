package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/**
 * Stand-in for the host's ClientLevel: a client-side ({@code isClientSide()} true) view of a server
 * level's chunks, block entities, entities and time.
 */
public class ClientLevel extends Level {
    public ClientLevel(ServerLevel server) {
        super(server);
    }
}
