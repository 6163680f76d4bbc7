/*
 * Gives silo blocks an item form whose tooltip shows one gray line, translated from a key chosen
 * when the item is registered.
 */
package com.zenrarix.swarmminer.silo;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.block.Block;

/** A silo block item whose tooltip carries one description line. */
public class SiloPortItem extends BlockItem {
    /**
     * This holds a translation key, not text, so the line follows the client's language when it is
     * shown.
     */
    private final String descriptionKey;

    public SiloPortItem(Block block, String descriptionKey, Properties properties) {
        super(block, properties);
        this.descriptionKey = descriptionKey;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> tooltip, TooltipFlag flag) {
        // The same styled line is added whatever the stack, context or tooltip flag.
        tooltip.accept(Component.translatable(descriptionKey).withStyle(ChatFormatting.GRAY));
    }
}
