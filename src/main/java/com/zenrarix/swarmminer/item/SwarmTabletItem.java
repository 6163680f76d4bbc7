/*
 * Defines the tablet item. Using it asks the client-side opener to show the tablet screen. On
 * server inventory ticks, the stack's ENERGY component is lowered once every 20 game ticks while
 * the tablet is in the main hand and AWAKE_UNTIL is still in the future. The tooltip reads the
 * same ENERGY component against the configured capacity and counts installed apps through
 * TabletData.
 */
package com.zenrarix.swarmminer.item;

import com.zenrarix.swarmminer.Config;
import com.zenrarix.swarmminer.ModDataComponents;
import com.zenrarix.swarmminer.app.SwarmApp;
import com.zenrarix.swarmminer.client.TabletOpener;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

/**
 * The SwarmTablet. Using it opens the tablet screen on the client; while awake in the main hand it
 * drains its stored energy.
 */
public class SwarmTabletItem extends Item {

    public SwarmTabletItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Only the client opens the screen; both sides return SUCCESS, so the use counts as
        // handled even though the server does nothing.
        if (level.isClientSide()) {
            TabletOpener.open(hand);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public void inventoryTick(ItemStack stack, ServerLevel level, Entity owner, @Nullable EquipmentSlot slot) {
        super.inventoryTick(stack, level, owner, slot);
        // Only the tablet in the main hand drains.
        if (slot != EquipmentSlot.MAINHAND) {
            return;
        }
        Long awakeUntil = stack.get(ModDataComponents.AWAKE_UNTIL.get());
        // A missing wake time counts as asleep, and the comparison is inclusive: with AWAKE_UNTIL
        // at 1000, the last drain happens at tick 980 and tick 1000 is already asleep.
        if (awakeUntil == null || level.getGameTime() >= awakeUntil) {
            return; // asleep
        }
        // Drain once per second.
        int drainPerSecond = Config.TABLET_DRAIN_PER_SECOND.get();
        // A zero or negative configured drain turns draining off. Otherwise only ticks divisible
        // by 20 drain, so a setting of 5 costs 5 energy per second.
        if (drainPerSecond <= 0 || level.getGameTime() % 20L != 0L) {
            return;
        }
        Integer energy = stack.get(ModDataComponents.ENERGY.get());
        if (energy != null && energy > 0) {
            // The result is clamped at zero, so energy 3 with a drain of 5 becomes 0. An absent or
            // already empty charge is left untouched rather than written.
            stack.set(ModDataComponents.ENERGY.get(), Math.max(0, energy - drainPerSecond));
        }
    }

    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        // Compare by item only, so component changes such as the draining charge don't replay the
        // equip animation.
        return slotChanged || !oldStack.is(newStack.getItem());
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> tooltip, TooltipFlag flag) {
        tooltip.accept(Component.translatable("item.swarmminer.swarm_tablet.tooltip").withStyle(ChatFormatting.GRAY));
        Integer energy = stack.get(ModDataComponents.ENERGY.get());
        // An absent ENERGY component is shown as 0 out of the configured capacity.
        tooltip.accept(Component.translatable("item.swarmminer.swarm_tablet.charge",
                energy == null ? 0 : energy, Config.TABLET_ENERGY_CAPACITY.get()).withStyle(ChatFormatting.DARK_GRAY));
        List<SwarmApp> apps = TabletData.installed(stack);
        // Shown as installed over total. Built-in apps always count as installed, so a fresh
        // tablet already shows the number of built-in apps.
        tooltip.accept(Component.translatable("item.swarmminer.swarm_tablet.apps", apps.size(), SwarmApp.values().length)
                .withStyle(ChatFormatting.DARK_GRAY));
    }
}
