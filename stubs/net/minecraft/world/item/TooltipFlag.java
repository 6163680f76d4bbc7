package net.minecraft.world.item;

/** Stand-in for the host's TooltipFlag: whether advanced tooltips are on (never, here). */
public interface TooltipFlag {
    TooltipFlag NORMAL = new TooltipFlag() {};
}
