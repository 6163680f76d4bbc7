package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

/** Stand-in for the host's SingleRecipeInput: one stack going into a furnace-like recipe. */
public record SingleRecipeInput(ItemStack item) {
}
