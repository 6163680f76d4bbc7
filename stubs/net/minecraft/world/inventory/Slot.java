package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * Stand-in for the host's Slot: one place of a menu, backed by a player inventory index
 * (subclasses with their own storage override getItem/set).
 */
public class Slot {
    private final @Nullable Inventory container;
    private final int slot;
    /** This slot's index in its menu, set by {@link AbstractContainerMenu#addSlot}. */
    public int index;
    /** Where the screen draws the item, relative to the screen's left/top. */
    public final int x;
    public final int y;

    public Slot(Inventory container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    /** For subclasses that keep the items elsewhere. */
    protected Slot(int slot, int x, int y) {
        this.container = null;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    /** The index inside the backing storage. */
    public int getContainerSlot() {
        return slot;
    }

    /** The stack in this slot; for an inventory slot the live stack. */
    public ItemStack getItem() {
        return container == null ? ItemStack.EMPTY : container.getItem(slot);
    }

    public boolean hasItem() {
        return !getItem().isEmpty();
    }

    /** Replaces the stack. */
    public void set(ItemStack stack) {
        if (container != null) container.setItem(slot, stack);
        setChanged();
    }

    /** Called after the stack from getItem was changed in place. */
    public void setChanged() {
    }

    public boolean mayPlace(ItemStack stack) {
        return true;
    }

    public boolean mayPickup(Player player) {
        return true;
    }

    /** The most any stack may hold here. */
    public int getMaxStackSize() {
        return 99;
    }

    public int getMaxStackSize(ItemStack stack) {
        return Math.min(getMaxStackSize(), stack.getMaxStackSize());
    }

    /** Whether the slot is shown and clickable on the client. */
    public boolean isActive() {
        return true;
    }

    /** Takes up to {@code amount} items out of the slot. */
    public ItemStack remove(int amount) {
        ItemStack here = getItem().copy();
        ItemStack taken = here.split(amount);
        set(here.isEmpty() ? ItemStack.EMPTY : here);
        return taken;
    }
}
