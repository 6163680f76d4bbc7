package net.minecraft.client;

/** Stand-in for the host's Options: the key bindings the mod reads. */
public class Options {

    /** Opens and closes the inventory; E (GLFW 69) by default. */
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", 69);
}
