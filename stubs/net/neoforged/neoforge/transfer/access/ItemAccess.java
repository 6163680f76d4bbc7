package net.neoforged.neoforge.transfer.access;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/** Stand-in for NeoForge's ItemAccess: where an item lives, so a handler can read and replace it. */
public interface ItemAccess {

    ItemResource getResource();

    int getAmount();

    /**
     * Replaces {@code amount} of the held items by as many of {@code newResource}; returns how many
     * were exchanged.
     */
    int exchange(ItemResource newResource, int amount, TransactionContext transaction);

    /**
     * Access to a stack held somewhere (a player's hand, a slot): exchanges change the stack in place
     * and roll back with the transaction. Only the whole stack can be exchanged, and only for a
     * resource of the same item.
     */
    static ItemAccess forStack(ItemStack stack) {
        class StackAccess extends SnapshotJournal<ItemStack> implements ItemAccess {
            @Override
            public ItemResource getResource() {
                return ItemResource.of(stack);
            }

            @Override
            public int getAmount() {
                return stack.getCount();
            }

            @Override
            public int exchange(ItemResource newResource, int amount, TransactionContext transaction) {
                if (stack.isEmpty() || amount != stack.getCount() || newResource.getItem() != stack.getItem()) return 0;
                updateSnapshots(transaction);
                stack.setComponentsFrom(newResource.toStack());
                return amount;
            }

            @Override
            protected ItemStack createSnapshot() {
                return stack.copy();
            }

            @Override
            protected void revertToSnapshot(ItemStack snapshot) {
                stack.setComponentsFrom(snapshot);
                stack.setCount(snapshot.getCount());
            }
        }
        return new StackAccess();
    }
}
