package net.minecraft.client.input;

/**
 * Stand-in for the host's MouseButtonEvent: a click at GUI coordinates with its button
 * (0 left, 1 right) and modifier bits (1 = shift, as GLFW).
 */
public record MouseButtonEvent(double x, double y, int button, int modifiers) {

    /** A plain left click. */
    public MouseButtonEvent(double x, double y) {
        this(x, y, 0, 0);
    }

    public boolean hasShiftDown() {
        return (modifiers & 1) != 0;
    }
}
