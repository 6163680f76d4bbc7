package net.minecraft.world.item.crafting;

import net.minecraft.resources.Identifier;

/** Stand-in for the host's RecipeHolder: a recipe with its id. */
public record RecipeHolder<T extends Recipe<?>>(Identifier id, T value) {
}
