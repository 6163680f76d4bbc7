package net.minecraft.world;

/** Stand-in for the host's InteractionResult: only what the mod and the start call. */
public enum InteractionResult {
    SUCCESS,
    PASS,
    FAIL
}
