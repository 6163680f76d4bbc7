package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

/**
 * Stand-in for the host's Inventory: 36 main slots (0-8 the hotbar) plus the off hand at
 * {@link #SLOT_OFFHAND}, and the selected hotbar slot.
 */
public class Inventory {
    /** Main slots, hotbar included. */
    public static final int INVENTORY_SIZE = 36;
    /** Stand-in index of the off-hand slot. */
    public static final int SLOT_OFFHAND = 36;

    public final Player player;
    private final ItemStack[] items = new ItemStack[INVENTORY_SIZE + 1];
    private int selected;

    public Inventory(Player player) {
        this.player = player;
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public int getContainerSize() {
        return items.length;
    }

    /** The live stack in slot {@code slot}. */
    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
    }

    /** Takes up to {@code count} items from the slot. */
    public ItemStack removeItem(int slot, int count) {
        ItemStack taken = items[slot].split(count);
        if (items[slot].isEmpty()) items[slot] = ItemStack.EMPTY;
        return taken;
    }

    public int getSelectedSlot() {
        return selected;
    }

    /** The stack in the selected hotbar slot. */
    public ItemStack getSelectedItem() {
        return items[selected];
    }

    /**
     * Adds {@code stack}: first onto matching stacks (selected slot and off hand first), then into
     * empty main slots. Shrinks {@code stack} by what went in; true when all of it did.
     */
    public boolean add(ItemStack stack) {
        int[] order = new int[items.length + 1];
        order[0] = selected;
        order[1] = SLOT_OFFHAND;
        for (int i = 0; i < INVENTORY_SIZE; i++) order[i + 2] = i;
        for (int slot : order) {
            ItemStack here = items[slot];
            if (stack.isEmpty()) break;
            if (here.isEmpty() || !ItemStack.isSameItemSameComponents(here, stack)) continue;
            int n = Math.min(stack.getCount(), here.getMaxStackSize() - here.getCount());
            if (n > 0) {
                here.grow(n);
                stack.shrink(n);
            }
        }
        for (int i = 0; i < INVENTORY_SIZE && !stack.isEmpty(); i++) {
            if (items[i].isEmpty()) items[i] = stack.split(stack.getMaxStackSize());
        }
        return stack.isEmpty();
    }

    /** Stand-in: makes this (client) inventory a copy of {@code from}. */
    public void copyFrom(Inventory from) {
        for (int i = 0; i < items.length; i++) items[i] = from.items[i].copy();
        selected = from.selected;
    }
}
