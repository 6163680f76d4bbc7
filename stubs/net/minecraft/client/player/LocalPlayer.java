package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * Stand-in for the host's LocalPlayer: the client-side mirror of a {@link ServerPlayer} (same
 * UUID; inventory, position and open menu data copied from it each server tick).
 */
public class LocalPlayer extends Player {
    private final ServerPlayer serverPlayer;

    public LocalPlayer(ClientLevel level, ServerPlayer serverPlayer) {
        super(level);
        this.serverPlayer = serverPlayer;
        setUUID(serverPlayer.getUUID());
        serverPlayer.setClient(this);
        serverPlayer.syncClient();
    }

    /** Stand-in: the server player this one mirrors. */
    public ServerPlayer serverPlayer() {
        return serverPlayer;
    }

    /** Closes the client menu and the server's. */
    @Override
    public void closeContainer() {
        containerMenu = null;
        serverPlayer.closeContainer();
    }
}
