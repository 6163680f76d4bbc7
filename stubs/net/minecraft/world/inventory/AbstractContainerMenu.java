package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * Stand-in for the host's AbstractContainerMenu: slots, the carried (cursor) stack, slot clicks,
 * shift-click through {@link #quickMoveStack}, and data slots copied to the client copy.
 */
public abstract class AbstractContainerMenu {
    /** Slot number for a click outside the screen. */
    public static final int SLOT_CLICKED_OUTSIDE = -999;

    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    private final @Nullable MenuType<?> menuType;
    private final List<ContainerData> dataSlots = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("menu has no type");
        return menuType;
    }

    /** Adds a slot and gives it its menu index. */
    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    /** Registers values the host copies to the client menu each tick. */
    protected void addDataSlots(ContainerData data) {
        dataSlots.add(data);
    }

    public ItemStack getCarried() {
        return carried;
    }

    /** A button press sent by the screen; true when it changed something. */
    public boolean clickMenuButton(Player player, int buttonId) {
        return false;
    }

    public abstract boolean stillValid(Player player);

    /** Shift-click on slot {@code index}: returns the moved stack as it was, or EMPTY when nothing moved. */
    public abstract ItemStack quickMoveStack(Player player, int index);

    /** The menu closed: a carried stack goes back to the player's inventory. */
    public void removed(Player player) {
        if (!carried.isEmpty()) {
            player.getInventory().add(carried);
            carried = ItemStack.EMPTY;
        }
    }

    /**
     * A click on slot {@code slotId} with mouse {@code button} (0 left, 1 right): PICKUP picks up,
     * places, merges or swaps with the carried stack; QUICK_MOVE shift-clicks. A PICKUP outside the
     * screen ({@link #SLOT_CLICKED_OUTSIDE}) throws the carried stack (left) or one of it (right).
     */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        if (slotId == SLOT_CLICKED_OUTSIDE && clickType == ClickType.PICKUP && !carried.isEmpty()) {
            player.drop(carried.split(button == 0 ? carried.getCount() : 1));
            if (carried.isEmpty()) carried = ItemStack.EMPTY;
        }
        if (slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        if (clickType == ClickType.QUICK_MOVE) {
            if (!slot.mayPickup(player)) return;
            ItemStack moved = quickMoveStack(player, slotId);
            // Repeat while more of the same item is left and each pass moves something.
            while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) {
                moved = quickMoveStack(player, slotId);
            }
            return;
        }
        ItemStack here = slot.getItem();
        if (here.isEmpty()) {
            if (!carried.isEmpty() && slot.mayPlace(carried)) {
                int n = Math.min(button == 0 ? carried.getCount() : 1, slot.getMaxStackSize(carried));
                slot.set(carried.split(n));
            }
        } else if (carried.isEmpty()) {
            if (slot.mayPickup(player)) {
                carried = slot.remove(button == 0 ? here.getCount() : (here.getCount() + 1) / 2);
            }
        } else if (ItemStack.isSameItemSameComponents(here, carried)) {
            if (slot.mayPlace(carried)) {
                int room = slot.getMaxStackSize(here) - here.getCount();
                int n = Math.min(Math.min(button == 0 ? carried.getCount() : 1, room), carried.getCount());
                if (n > 0) {
                    carried.shrink(n);
                    here.grow(n);
                    slot.setChanged();
                }
            }
        } else if (slot.mayPlace(carried) && slot.mayPickup(player)
                && carried.getCount() <= slot.getMaxStackSize(carried)) {
            ItemStack old = here.copy();
            slot.set(carried);
            carried = old;
        }
        if (carried.isEmpty()) carried = ItemStack.EMPTY;
    }

    /**
     * Moves as much of {@code stack} as fits into slots {@code start} (inclusive) to {@code end}
     * (exclusive): first onto matching stacks, then into the first empty slot that takes it; from
     * the end when {@code reverse}. Shrinks {@code stack}; true when anything moved.
     */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            for (int k = 0; k < end - start && !stack.isEmpty(); k++) {
                Slot slot = slots.get(reverse ? end - 1 - k : start + k);
                ItemStack here = slot.getItem();
                if (here.isEmpty() || !ItemStack.isSameItemSameComponents(stack, here)) continue;
                int n = Math.min(stack.getCount(), slot.getMaxStackSize(here) - here.getCount());
                if (n > 0) {
                    stack.shrink(n);
                    here.grow(n);
                    slot.setChanged();
                    moved = true;
                }
            }
        }
        for (int k = 0; k < end - start && !stack.isEmpty(); k++) {
            Slot slot = slots.get(reverse ? end - 1 - k : start + k);
            if (slot.hasItem() || !slot.mayPlace(stack)) continue;
            int n = Math.min(stack.getCount(), slot.getMaxStackSize(stack));
            if (n <= 0) continue;
            slot.set(stack.split(n));
            moved = true;
            break;
        }
        return moved;
    }

    /** Stand-in: copies this (server) menu's data values and carried stack into its client copy. */
    public void syncTo(AbstractContainerMenu client) {
        for (int d = 0; d < Math.min(dataSlots.size(), client.dataSlots.size()); d++) {
            ContainerData from = dataSlots.get(d);
            ContainerData to = client.dataSlots.get(d);
            for (int id = 0; id < Math.min(from.getCount(), to.getCount()); id++) to.set(id, from.get(id));
        }
        client.carried = carried.copy();
    }
}
