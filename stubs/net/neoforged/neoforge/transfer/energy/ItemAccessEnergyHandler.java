package net.neoforged.neoforge.transfer.energy;

import net.minecraft.core.component.DataComponentType;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/**
 * Stand-in for NeoForge's ItemAccessEnergyHandler: energy kept on an item in an Integer data
 * component, per item. Amounts count all items of the access; a change exchanges them for the
 * same item with the new value.
 */
public class ItemAccessEnergyHandler implements EnergyHandler {
    private final ItemAccess access;
    private final DataComponentType<Integer> component;
    private final int capacity;
    private final int maxTransfer;

    public ItemAccessEnergyHandler(ItemAccess access, DataComponentType<Integer> component, int capacity, int maxTransfer) {
        this.access = access;
        this.component = component;
        this.capacity = capacity;
        this.maxTransfer = maxTransfer;
    }

    /** Energy on one item; 0 when the component is unset. */
    private int stored(ItemResource resource) {
        Integer value = resource.get(component);
        return value == null ? 0 : value;
    }

    @Override
    public long getAmountAsLong() {
        return (long) stored(access.getResource()) * access.getAmount();
    }

    @Override
    public long getCapacityAsLong() {
        return (long) capacity * access.getAmount();
    }

    @Override
    public int insert(int amount, TransactionContext transaction) {
        return change(amount, true, transaction);
    }

    /** Moves the same energy into or out of each item; returns the total moved. */
    private int change(int amount, boolean in, TransactionContext transaction) {
        ItemResource resource = access.getResource();
        int count = access.getAmount();
        if (resource.isEmpty() || count <= 0 || amount <= 0) return 0;
        int stored = stored(resource);
        int room = in ? capacity - stored : stored;
        int each = Math.max(0, Math.min(Math.min(amount / count, maxTransfer), room));
        if (each == 0) return 0;
        ItemResource changed = resource.with(component, in ? stored + each : stored - each);
        return access.exchange(changed, count, transaction) == count ? each * count : 0;
    }
}
