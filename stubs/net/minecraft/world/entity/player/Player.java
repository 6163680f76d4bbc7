package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.function.Consumer;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

/**
 * Stand-in for the host's Player: inventory and hands, the open menu, system messages (kept in
 * {@link #messages()}) and the creative "infinite materials" switch. Players have no entity type
 * in the stand-in.
 */
public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final List<Component> messages = new ArrayList<>();
    private boolean infiniteMaterials;
    /** The open menu, or null when none is open. */
    public @Nullable AbstractContainerMenu containerMenu;

    protected Player(Level level) {
        super(null, level);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelectedItem() : inventory.getItem(Inventory.SLOT_OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        inventory.setItem(hand == InteractionHand.MAIN_HAND ? inventory.getSelectedSlot() : Inventory.SLOT_OFFHAND, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    public ItemStack getOffhandItem() {
        return getItemInHand(InteractionHand.OFF_HAND);
    }

    /** Records a chat line for this player. */
    public void sendSystemMessage(Component message) {
        messages.add(message);
    }

    /** Stand-in: the system messages this player got, oldest first. */
    public List<Component> messages() {
        return messages;
    }

    /** Whether placing and building take nothing from the inventory (creative). */
    public boolean hasInfiniteMaterials() {
        return infiniteMaterials;
    }

    /** Stand-in: turns infinite materials on or off. */
    public void setInfiniteMaterials(boolean infinite) {
        infiniteMaterials = infinite;
    }

    /**
     * Opens a menu; {@code extraData} writes what the client menu reads. Only a server player opens
     * menus: elsewhere nothing happens.
     */
    public OptionalInt openMenu(@Nullable MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        return OptionalInt.empty();
    }

    /** Throws {@code stack} into the level as an item entity at the player (server side only). */
    public void drop(ItemStack stack) {
        if (!stack.isEmpty() && !level().isClientSide()) {
            level().addFreshEntity(new ItemEntity(level(), getX(), getY() + 1.3, getZ(), stack));
        }
    }

    /** Closes the open menu. */
    public void closeContainer() {
        if (containerMenu != null) containerMenu.removed(this);
        containerMenu = null;
    }
}
