package net.minecraft.client.input;

/**
 * Stand-in for the host's KeyEvent: a key press with its GLFW key code, scancode and modifier bits.
 */
public record KeyEvent(int key, int scancode, int modifiers) {

    /** A press of the given GLFW key with no modifiers. */
    public KeyEvent(int key) {
        this(key, 0, 0);
    }

    /** Whether this is the Escape key (GLFW 256). */
    public boolean isEscape() {
        return key == 256;
    }
}
