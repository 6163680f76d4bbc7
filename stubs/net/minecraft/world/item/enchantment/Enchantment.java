package net.minecraft.world.item.enchantment;

/** Stand-in for the host's Enchantment: only its identity matters (silk touch). */
public final class Enchantment {
}
