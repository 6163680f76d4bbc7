package net.minecraft.client.multiplayer;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;

/**
 * Stand-in for the host's MultiPlayerGameMode: the client's menu clicks, run straight on the
 * server player's open menu (one process plays both sides), then synced back to the client.
 */
public class MultiPlayerGameMode {
    private final LocalPlayer player;

    public MultiPlayerGameMode(LocalPlayer player) {
        this.player = player;
    }

    /** A slot click on the open menu {@code containerId}. */
    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType clickType, Player player) {
        ServerPlayer sp = ((LocalPlayer) player).serverPlayer();
        AbstractContainerMenu menu = sp.containerMenu;
        if (menu == null || menu.containerId != containerId) return;
        menu.clicked(slotId, button, clickType, sp);
        sp.syncClient();
    }

    /** A menu button press on the open menu {@code containerId}. */
    public void handleInventoryButtonClick(int containerId, int buttonId) {
        ServerPlayer sp = player.serverPlayer();
        AbstractContainerMenu menu = sp.containerMenu;
        if (menu == null || menu.containerId != containerId || !menu.stillValid(sp)) return;
        menu.clickMenuButton(sp, buttonId);
        sp.syncClient();
    }
}
