package com.mojang.blaze3d.platform;

import net.minecraft.client.input.KeyEvent;

/** Stand-in for the host's InputConstants: turns a key event into a key a mapping can match. */
public final class InputConstants {

    private InputConstants() {}

    /** A keyboard key by its GLFW code. */
    public record Key(int value) {}

    public static Key getKey(KeyEvent event) {
        return new Key(event.key());
    }
}
