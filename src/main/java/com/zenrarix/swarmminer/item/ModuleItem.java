package com.zenrarix.swarmminer.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

import org.jspecify.annotations.Nullable;

/**
 * A station upgrade. Which one it is comes from its Kind, fixed at registration.
 */
public class ModuleItem extends Item {
    /** Blocks that drones only mine with an Ancient module fitted. */
    public static final TagKey<Block> ANCIENT_ORES =
            TagKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("swarmminer", "ancient_ores"));

    /** What a module does once seated in a station. */
    public enum Kind {
        DRONE,
        SPEED,
        RANGE,
        SMELTER,
        ANCIENT
    }

    private final Kind kind;

    public ModuleItem(Kind kind, Properties properties) {
        super(properties);
        this.kind = kind;
    }

    public Kind kind() {
        return kind;
    }

    /** The module kind of a stack, or {@code null} when it holds no module. */
    public static @Nullable Kind kindOf(ItemStack stack) {
        return stack.getItem() instanceof ModuleItem module ? module.kind : null;
    }
}
