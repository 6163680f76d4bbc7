package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

/** Stand-in for the host's KeyMapping: a named action bound to one key (the stand-in keeps only the key). */
public class KeyMapping {

    private final InputConstants.Key key;

    public KeyMapping(String name, int keyCode) {
        this.key = new InputConstants.Key(keyCode);
    }

    /** Whether the given key is the one bound to this action. */
    public boolean isActiveAndMatches(InputConstants.Key pressed) {
        return key.equals(pressed);
    }
}
