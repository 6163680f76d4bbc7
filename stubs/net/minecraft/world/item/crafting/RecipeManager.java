package net.minecraft.world.item.crafting;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/** Stand-in for the host's RecipeManager: the recipes a server knows, what {@code recipeAccess()} gives. */
public final class RecipeManager {
    /** Stand-in: the recipes every stand-in level answers with; vanilla smelting to start with. */
    public static final RecipeManager INSTANCE = vanilla();
    private final Map<Identifier, RecipeHolder<?>> recipes = new LinkedHashMap<>();

    private static RecipeManager vanilla() {
        RecipeManager manager = new RecipeManager();
        manager.smelting("iron_ingot_from_smelting_raw_iron", Items.RAW_IRON, Items.IRON_INGOT);
        manager.smelting("iron_ingot_from_smelting_iron_ore", Items.IRON_ORE, Items.IRON_INGOT);
        manager.smelting("gold_ingot_from_smelting_raw_gold", Items.RAW_GOLD, Items.GOLD_INGOT);
        manager.smelting("netherite_scrap", Items.ANCIENT_DEBRIS, Items.NETHERITE_SCRAP);
        return manager;
    }

    private void smelting(String name, Item input, Item output) {
        add(Identifier.withDefaultNamespace(name), new SmeltingRecipe(input, new ItemStack(output)));
    }

    /** Stand-in: adds (or replaces) a recipe. */
    public void add(Identifier id, Recipe<?> recipe) {
        recipes.put(id, new RecipeHolder<>(id, recipe));
    }

    /** The first recipe of {@code type} that matches the input. */
    @SuppressWarnings("unchecked")
    public <I, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        for (RecipeHolder<?> holder : recipes.values()) {
            if (holder.value().getType() == type && ((T) holder.value()).matches(input, level)) {
                return Optional.of((RecipeHolder<T>) holder);
            }
        }
        return Optional.empty();
    }
}
