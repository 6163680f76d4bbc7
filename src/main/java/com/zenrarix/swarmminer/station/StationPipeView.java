package com.zenrarix.swarmminer.station;

import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/**
 * The station's cargo slots as pipes see them. Module slots are out of reach. The inventory's own
 * check refuses every cargo insert, so inserts here write the slot directly, as storeCargo does.
 */
public class StationPipeView implements ResourceHandler<ItemResource> {
    private final StationInventory items;
    private final int[] slots;

    public StationPipeView(StationInventory items, int[] slots) {
        this.items = items;
        this.slots = slots;
    }

    @Override
    public int size() {
        return slots.length;
    }

    @Override
    public ItemResource getResource(int slot) {
        return items.getResource(slots[slot]);
    }

    @Override
    public long getAmountAsLong(int slot) {
        return items.getAmountAsLong(slots[slot]);
    }

    @Override
    public long getCapacityAsLong(int slot, ItemResource resource) {
        return items.getCapacityAsLong(slots[slot], resource);
    }

    /** Any item may go into cargo. */
    @Override
    public boolean isValid(int slot, ItemResource resource) {
        return !resource.isEmpty();
    }

    /** Tops up a slot holding the same item, or fills an empty one, up to its capacity. */
    @Override
    public int insert(int slot, ItemResource resource, int amount, TransactionContext tx) {
        int index = slots[slot];
        ItemResource held = items.getResource(index);
        if (amount <= 0 || resource.isEmpty() || !held.isEmpty() && !held.equals(resource)) return 0;
        long stored = items.getAmountAsLong(index);
        int moved = (int) Math.min(amount, items.getCapacityAsLong(index, resource) - stored);
        if (moved <= 0) return 0;
        // Recorded first, so a transaction that is not committed puts the slot back.
        items.updateSnapshots(tx);
        items.set(index, resource, (int) stored + moved);
        return moved;
    }

    @Override
    public int extract(int slot, ItemResource resource, int amount, TransactionContext tx) {
        return items.extract(slots[slot], resource, amount, tx);
    }
}
