package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.UUID;
import java.util.function.Consumer;

import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Stand-in for the host's ServerPlayer. One process plays both sides: a {@link LocalPlayer} may be
 * attached ({@link #client()}); opening a menu then also builds the client menu and its screen,
 * and each tick copies the inventory, position and open menu's data to the client.
 */
public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private final String name;
    private @Nullable LocalPlayer client;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, UUID uuid, String name) {
        super(level);
        this.server = server;
        this.name = name;
        setUUID(uuid);
    }

    /** Stand-in: the client-side player mirroring this one, if a client is attached. */
    public @Nullable LocalPlayer client() {
        return client;
    }

    /** Stand-in: attaches the client-side mirror (done by the LocalPlayer constructor). */
    public void setClient(@Nullable LocalPlayer client) {
        this.client = client;
    }

    /** This player's level as a server level. */
    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    /**
     * Builds the server menu from {@code provider}; with a client attached, also the client menu
     * from the menu type and the extra data, and the screen registered for it.
     */
    @Override
    public OptionalInt openMenu(@Nullable MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != null) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        if (client != null) {
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
            extraData.accept(buf);
            client.getInventory().copyFrom(getInventory());
            AbstractContainerMenu clientMenu = menu.getType().create(menu.containerId, client.getInventory(), buf);
            client.containerMenu = clientMenu;
            menu.syncTo(clientMenu);
            Screen screen = MenuScreens.create(clientMenu, client.getInventory(), provider.getDisplayName());
            if (screen != null) Minecraft.getInstance().setScreen(screen);
        }
        return OptionalInt.of(menu.containerId);
    }

    /** Closes the server menu and, if the client still shows it, the client menu and its screen. */
    @Override
    public void closeContainer() {
        super.closeContainer();
        if (client != null && client.containerMenu != null) {
            client.containerMenu = null;
            Minecraft mc = Minecraft.getInstance();
            if (mc.screen instanceof AbstractContainerScreen<?>) mc.setScreen(null);
        }
    }

    /**
     * A tick: the entity tick, then every carried item's inventoryTick (the hands with their
     * equipment slot), closing a menu no longer valid, and syncing the client.
     */
    @Override
    public void tick() {
        super.tick();
        Inventory inv = getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack stack = inv.getItem(i);
            if (stack.isEmpty()) continue;
            EquipmentSlot slot = i == inv.getSelectedSlot() ? EquipmentSlot.MAINHAND
                    : i == Inventory.SLOT_OFFHAND ? EquipmentSlot.OFFHAND : null;
            stack.getItem().inventoryTick(stack, serverLevel(), this, slot);
        }
        if (containerMenu != null && !containerMenu.stillValid(this)) closeContainer();
        syncClient();
    }

    /** Stand-in: copies inventory, position and the open menu's data and carried stack to the client. */
    public void syncClient() {
        if (client == null) return;
        client.getInventory().copyFrom(getInventory());
        client.setPos(getX(), getY(), getZ());
        client.setYRot(getYRot());
        if (containerMenu != null && client.containerMenu != null
                && client.containerMenu.containerId == containerMenu.containerId) {
            containerMenu.syncTo(client.containerMenu);
        }
    }

    /** Stand-in: uses the item in {@code hand}, first on the client (if attached), then on the server. */
    public InteractionResult useItem(InteractionHand hand) {
        if (client != null) {
            syncClient();
            ItemStack held = client.getItemInHand(hand);
            if (!held.isEmpty()) held.getItem().use(client.level(), client, hand);
        }
        ItemStack held = getItemInHand(hand);
        InteractionResult result = held.isEmpty() ? InteractionResult.PASS : held.getItem().use(level(), this, hand);
        syncClient();
        return result;
    }

    /** Stand-in: uses the block at {@code pos} with an empty hand (the block's useWithoutItem). */
    public InteractionResult useBlock(BlockPos pos) {
        BlockHitResult hit = new BlockHitResult(
                new Vec3(pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5), Direction.UP, pos, false);
        InteractionResult result = level().getBlockState(pos).useWithoutItem(level(), this, hit);
        syncClient();
        return result;
    }

    /** Stand-in: places the main-hand block item at {@code pos}. */
    public InteractionResult placeBlock(BlockPos pos) {
        if (!(getMainHandItem().getItem() instanceof BlockItem item)) return InteractionResult.PASS;
        InteractionResult result = item.place(new BlockPlaceContext(this, InteractionHand.MAIN_HAND, pos));
        syncClient();
        return result;
    }
}
