package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

import org.jspecify.annotations.Nullable;

/** Stand-in for the host's MenuProvider: builds the server-side menu and names its screen. */
public interface MenuProvider {
    /** The title the screen shows. */
    Component getDisplayName();

    /** The server-side menu for {@code player}. */
    @Nullable AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player);
}
