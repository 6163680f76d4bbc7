/*
 * Item class for app-install cards, whose tooltip looks up the SwarmApp that the stack maps to
 * and, when one is found, adds that app's title and a restyled copy of its description.
 */
package com.zenrarix.swarmminer.item;

import com.zenrarix.swarmminer.app.SwarmApp;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

/**
 * An app-install card. Its tooltip names the {@link SwarmApp} it installs and shows that app's description.
 */
public class CardItem extends Item {

    public CardItem(Properties properties) {
        super(properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> tooltip, TooltipFlag flag) {
        // A card with no matching app adds no lines at all.
        SwarmApp.forCard(stack).ifPresent(app -> {
            tooltip.accept(Component.translatable("item.swarmminer.card.installs", app.title()).withStyle(ChatFormatting.GRAY));
            // The description is copied before styling, because withStyle on a mutable component
            // changes it in place and would recolour the app's own shared component.
            tooltip.accept(app.description().copy().withStyle(ChatFormatting.DARK_GRAY));
        });
    }
}
