package net.minecraft.world;

/** Stand-in for the host's InteractionHand: only what the mod and the start call. */
public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
