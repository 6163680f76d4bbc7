package net.minecraft.world.inventory;

/** Stand-in for the host's ClickType: the kinds of slot click the stand-in handles. */
public enum ClickType {
    /** Plain click: pick up, place, merge or swap with the carried stack. */
    PICKUP,
    /** Shift-click: the menu's quickMoveStack. */
    QUICK_MOVE
}
