package net.neoforged.neoforge.transfer.item;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/**
 * Stand-in for NeoForge's ItemStacksResourceHandler: a fixed row of item stacks. Insert and extract
 * record a snapshot first, so an uncommitted transaction puts the stacks back. Every change of a
 * slot (including a rollback) calls {@link #onContentsChanged}. Stacks are never changed in place.
 */
public class ItemStacksResourceHandler extends SnapshotJournal<ItemStack[]> implements ResourceHandler<ItemResource> {
    private ItemStack[] stacks;

    public ItemStacksResourceHandler(int size) {
        stacks = new ItemStack[size];
        java.util.Arrays.fill(stacks, ItemStack.EMPTY);
    }

    @Override
    public int size() {
        return stacks.length;
    }

    @Override
    public ItemResource getResource(int index) {
        return ItemResource.of(stacks[index]);
    }

    @Override
    public long getAmountAsLong(int index) {
        return stacks[index].getCount();
    }

    /** The resource's max stack size; 99 for the empty resource. */
    @Override
    public long getCapacityAsLong(int index, ItemResource resource) {
        return resource.isEmpty() ? 99 : resource.getMaxStackSize();
    }

    /** Every slot takes every item; subclasses narrow this. */
    @Override
    public boolean isValid(int index, ItemResource resource) {
        return true;
    }

    @Override
    public int insert(int index, ItemResource resource, int amount, TransactionContext transaction) {
        ItemStack held = stacks[index];
        if (amount <= 0 || resource.isEmpty() || !isValid(index, resource)) return 0;
        if (!held.isEmpty() && !resource.matches(held)) return 0;
        int moved = (int) Math.min(amount, getCapacityAsLong(index, resource) - held.getCount());
        if (moved <= 0) return 0;
        updateSnapshots(transaction);
        put(index, resource.toStack(held.getCount() + moved));
        return moved;
    }

    @Override
    public int extract(int index, ItemResource resource, int amount, TransactionContext transaction) {
        ItemStack held = stacks[index];
        if (amount <= 0 || resource.isEmpty() || held.isEmpty() || !resource.matches(held)) return 0;
        int moved = Math.min(amount, held.getCount());
        updateSnapshots(transaction);
        put(index, resource.toStack(held.getCount() - moved));
        return moved;
    }

    /** Sets a slot outright (outside any transaction): {@code amount} of {@code resource}. */
    public void set(int index, ItemResource resource, int amount) {
        put(index, resource.toStack(amount));
    }

    /** Replaces every stack; the size becomes the list's size. */
    protected void setStacks(NonNullList<ItemStack> newStacks) {
        stacks = new ItemStack[newStacks.size()];
        for (int i = 0; i < stacks.length; i++) stacks[i] = newStacks.get(i).copy();
    }

    /** Called after a slot's content changed; {@code previousContents} is what it held before. */
    protected void onContentsChanged(int index, ItemStack previousContents) {
    }

    /** Saves the slot count and each non-empty slot with its index. */
    public void serialize(ValueOutput output) {
        output.putInt("size", stacks.length);
        ValueOutput.ValueOutputList list = output.childrenList("items");
        for (int i = 0; i < stacks.length; i++) {
            if (stacks[i].isEmpty()) continue;
            ValueOutput slot = list.addChild();
            slot.putInt("slot", i);
            slot.store("stack", ItemStack.CODEC, stacks[i]);
        }
    }

    /** Loads what {@link #serialize} saved; the size becomes the saved size. */
    public void deserialize(ValueInput input) {
        ItemStack[] loaded = new ItemStack[Math.max(0, input.getIntOr("size", stacks.length))];
        java.util.Arrays.fill(loaded, ItemStack.EMPTY);
        for (ValueInput slot : input.childrenListOrEmpty("items")) {
            int index = slot.getIntOr("slot", -1);
            if (index >= 0 && index < loaded.length) loaded[index] = slot.read("stack", ItemStack.CODEC).orElse(ItemStack.EMPTY);
        }
        stacks = loaded;
    }

    @Override
    protected ItemStack[] createSnapshot() {
        return stacks.clone();
    }

    @Override
    protected void revertToSnapshot(ItemStack[] snapshot) {
        for (int i = 0; i < snapshot.length && i < stacks.length; i++) {
            if (stacks[i] != snapshot[i]) put(i, snapshot[i]);
        }
    }

    private void put(int index, ItemStack stack) {
        ItemStack previous = stacks[index];
        stacks[index] = stack;
        onContentsChanged(index, previous);
    }
}
