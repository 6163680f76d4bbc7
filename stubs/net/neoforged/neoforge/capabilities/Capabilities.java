package net.neoforged.neoforge.capabilities;

import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;

import org.jspecify.annotations.Nullable;

/** Stand-in for the host's Capabilities: the energy and item capabilities the mod uses. */
public final class Capabilities {
    private Capabilities() {}

    /** Energy of blocks and of item stacks. */
    public static final class Energy {
        /**
         * Capabilities here are made from a name alone; NeoForge's create methods also take the
         * handler and context classes.
         */
        public static final BlockCapability<EnergyHandler, @Nullable Direction> BLOCK =
                BlockCapability.create(Identifier.fromNamespaceAndPath("neoforge", "energy_handler"));
        public static final ItemCapability<EnergyHandler, ItemAccess> ITEM =
                ItemCapability.create(Identifier.fromNamespaceAndPath("neoforge", "energy_handler"));

        private Energy() {}
    }

    /** Item handlers of blocks. */
    public static final class Item {
        public static final BlockCapability<ResourceHandler<ItemResource>, @Nullable Direction> BLOCK =
                BlockCapability.create(Identifier.fromNamespaceAndPath("neoforge", "item_handler"));

        private Item() {}
    }
}
