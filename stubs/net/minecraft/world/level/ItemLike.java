package net.minecraft.world.level;

import net.minecraft.world.item.Item;

/** Stand-in for the host's ItemLike: anything that names an item (items, blocks, holders). */
public interface ItemLike {
    Item asItem();
}
