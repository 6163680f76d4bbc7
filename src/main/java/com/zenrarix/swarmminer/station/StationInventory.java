/*
 * Holds a station's item slots on NeoForge's stack-based resource handler, with a per-slot filter
 * and a change callback supplied by the owner. Loading restores the saved slots and then forces
 * the slot count back to the size given at construction. The stack helpers convert between
 * ItemStack and resource/amount pairs, so callers can work with plain stacks.
 */
package com.zenrarix.swarmminer.station;

import com.zenrarix.swarmminer.SwarmMiner;

import java.util.function.BiPredicate;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.item.ItemStacksResourceHandler;

public class StationInventory extends ItemStacksResourceHandler {

    /**
     * The slot count is fixed at construction. deserialize compares against it because loading can
     * leave a slot list of the saved length.
     */
    private final int declaredSize;
    private final BiPredicate<Integer, ItemResource> filter;
    private final Runnable onChanged;

    public StationInventory(int size, BiPredicate<Integer, ItemResource> filter, Runnable onChanged) {
        super(size);
        this.declaredSize = size;
        this.filter = filter;
        this.onChanged = onChanged;
    }

    @Override
    public void deserialize(ValueInput input) {
        super.deserialize(input);
        if (size() == this.declaredSize) return;

        // Saved data may have a different slot count; keep what fits and pad or truncate the rest
        int saved = size();
        NonNullList<ItemStack> resized = NonNullList.withSize(this.declaredSize, ItemStack.EMPTY);
        // Only the overlap is copied: 9 saved slots into 6 declared keeps slots 0-5, and 4 saved
        // into 6 fills slots 0-3 and leaves 4-5 empty.
        for (int slot = 0; slot < Math.min(saved, this.declaredSize); slot++) {
            resized.set(slot, stack(slot));
        }
        setStacks(resized);

        SwarmMiner.LOGGER.debug(
            "Resized a station inventory saved with {} slots to the current {}", saved, this.declaredSize);
    }

    @Override
    public boolean isValid(int index, ItemResource resource) {
        // The base check runs first, so the owner's filter only sees resources the handler already
        // accepts.
        return super.isValid(index, resource) && this.filter.test(index, resource);
    }

    @Override
    protected void onContentsChanged(int index, ItemStack previousContents) {
        this.onChanged.run();
    }

    public ItemStack stack(int index) {
        // Builds the stack from the slot's resource and amount, narrowing the long amount to int.
        return getResource(index).toStack((int) getAmountAsLong(index));
    }

    public void setStack(int index, ItemStack stack) {
        if (stack.isEmpty()) {
            set(index, ItemResource.EMPTY, 0);
        } else {
            set(index, ItemResource.of(stack), stack.getCount());
        }
    }

    /**
     * Removing as much as the slot holds or more clears it: 5 minus 8 gives -3, so the slot
     * becomes empty instead of negative.
     */
    public void shrink(int index, int amount) {
        int left = (int) getAmountAsLong(index) - amount;
        if (left <= 0) {
            set(index, ItemResource.EMPTY, 0);
        } else {
            set(index, getResource(index), left);
        }
    }
}
