package net.minecraft.world.item.component;

/** Stand-in for the host's TooltipDisplay: which tooltip parts to show (all, here). */
public final class TooltipDisplay {
    public static final TooltipDisplay DEFAULT = new TooltipDisplay();

    private TooltipDisplay() {}
}
