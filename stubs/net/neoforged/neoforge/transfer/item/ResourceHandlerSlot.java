package net.neoforged.neoforge.transfer.item;

import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.ResourceHandler;

/**
 * Stand-in for the host's ResourceHandlerSlot: a menu slot over one index of a resource handler.
 * getItem hands out a cached stack; after changing it in place, setChanged writes it back
 * through the modifier.
 */
public class ResourceHandlerSlot extends Slot {
    private final ResourceHandler<ItemResource> handler;
    private final Modifier modifier;
    private ItemStack cached = ItemStack.EMPTY;
    private ItemResource seenResource = ItemResource.EMPTY;
    private long seenAmount;

    /** Writes a slot's content: {@code (index, resource, amount)}. */
    @FunctionalInterface
    public interface Modifier {
        void set(int index, ItemResource resource, int amount);
    }

    public ResourceHandlerSlot(ResourceHandler<ItemResource> handler, Modifier modifier, int index, int x, int y) {
        super(index, x, y);
        this.handler = handler;
        this.modifier = modifier;
    }

    /** The cached stack, refreshed when the handler changed since it was last read or written. */
    @Override
    public ItemStack getItem() {
        ItemResource resource = handler.getResource(getContainerSlot());
        long amount = handler.getAmountAsLong(getContainerSlot());
        if (!resource.equals(seenResource) || amount != seenAmount) {
            cached = resource.isEmpty() || amount <= 0 ? ItemStack.EMPTY : resource.toStack((int) amount);
            seenResource = resource;
            seenAmount = amount;
        }
        return cached;
    }

    @Override
    public void set(ItemStack stack) {
        cached = stack;
        setChanged();
    }

    /** Writes the cached stack into the handler. */
    @Override
    public void setChanged() {
        ItemResource resource = cached.isEmpty() ? ItemResource.EMPTY : ItemResource.of(cached);
        int amount = cached.isEmpty() ? 0 : cached.getCount();
        modifier.set(getContainerSlot(), resource, amount);
        seenResource = handler.getResource(getContainerSlot());
        seenAmount = handler.getAmountAsLong(getContainerSlot());
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        return !stack.isEmpty() && handler.isValid(getContainerSlot(), ItemResource.of(stack));
    }

    @Override
    public int getMaxStackSize(ItemStack stack) {
        long cap = handler.getCapacityAsLong(getContainerSlot(), ItemResource.of(stack));
        return (int) Math.min(stack.getMaxStackSize(), cap);
    }
}
