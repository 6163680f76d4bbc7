package net.neoforged.neoforge.common.extensions;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

/** Stand-in for the host's IMenuTypeExtension: menu types whose client menu reads extra data. */
public interface IMenuTypeExtension<T extends AbstractContainerMenu> {
    /** A menu type whose client copy is built by {@code factory} from the open-menu extra data. */
    static <M extends AbstractContainerMenu> MenuType<M> create(Factory<M> factory) {
        return new MenuType<>(factory);
    }

    /** Builds the client menu from the extra data. */
    T create(int containerId, Inventory inventory, RegistryFriendlyByteBuf extraData);

    /** Client-side menu constructor taking the extra data. */
    @FunctionalInterface
    interface Factory<T extends AbstractContainerMenu> {
        T create(int containerId, Inventory inventory, RegistryFriendlyByteBuf extraData);
    }
}
