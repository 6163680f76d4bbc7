package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

/**
 * Stand-in for the host's EditBox: a one-line text field with a cursor. A click inside focuses
 * it; while focused it takes typed characters and Backspace, Delete, Left, Right, Home and End.
 * Every change of the value goes to the responder.
 */
public class EditBox {

    private static final int KEY_BACKSPACE = 259, KEY_DELETE = 261, KEY_RIGHT = 262, KEY_LEFT = 263,
            KEY_HOME = 268, KEY_END = 269;

    private final Font font;
    private int x, y, width;
    private final int height;
    private String value = "";
    private int cursor;
    private int maxLength = 32;
    private boolean bordered = true, textShadow = true, focused;
    private int textColor = 0xFFE0E0E0, textColorUneditable = 0xFF707070;
    private @Nullable Consumer<String> responder;

    /** Drawn and clickable only while both are true. */
    public boolean visible = true, active = true;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        this.font = font;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void setX(int x) { this.x = x; }
    public void setY(int y) { this.y = y; }
    public void setWidth(int width) { this.width = width; }
    public void setBordered(boolean bordered) { this.bordered = bordered; }
    public void setTextShadow(boolean textShadow) { this.textShadow = textShadow; }
    public void setTextColor(int colour) { this.textColor = colour; }
    public void setTextColorUneditable(int colour) { this.textColorUneditable = colour; }
    public void setResponder(Consumer<String> responder) { this.responder = responder; }
    public boolean isFocused() { return focused; }
    public void setFocused(boolean focused) { this.focused = focused; }
    public String getValue() { return value; }

    /** Cuts the value down to the new limit when it is longer. */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) change(value.substring(0, maxLength), Math.min(cursor, maxLength));
    }

    /** Replaces the text (cut to the max length) and puts the cursor at its end. */
    public void setValue(String text) {
        String cut = text.length() > maxLength ? text.substring(0, maxLength) : text;
        change(cut, cut.length());
    }

    public void moveCursorToEnd(boolean selecting) {
        cursor = value.length();
    }

    private void change(String next, int nextCursor) {
        boolean changed = !next.equals(value);
        value = next;
        cursor = Math.max(0, Math.min(nextCursor, value.length()));
        if (changed && responder != null) responder.accept(value);
    }

    /** Whether the point is over the box. */
    public boolean isMouseOver(double mouseX, double mouseY) {
        return visible && mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    /** A click inside focuses the box and places the cursor under the pointer. */
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (!active || !isMouseOver(event.x(), event.y())) return false;
        focused = true;
        int textX = x + (bordered ? 4 : 0);
        cursor = font.plainSubstrByWidth(value, (int) event.x() - textX).length();
        return true;
    }

    /** Editing and cursor keys, while focused. */
    public boolean keyPressed(KeyEvent event) {
        if (!focused || !active) return false;
        switch (event.key()) {
            case KEY_BACKSPACE -> { if (cursor > 0) change(value.substring(0, cursor - 1) + value.substring(cursor), cursor - 1); }
            case KEY_DELETE -> { if (cursor < value.length()) change(value.substring(0, cursor) + value.substring(cursor + 1), cursor); }
            case KEY_LEFT -> cursor = Math.max(0, cursor - 1);
            case KEY_RIGHT -> cursor = Math.min(value.length(), cursor + 1);
            case KEY_HOME -> cursor = 0;
            case KEY_END -> cursor = value.length();
            default -> { return false; }
        }
        return true;
    }

    /** Inserts a typed character at the cursor while focused and below the max length. */
    public boolean charTyped(CharacterEvent event) {
        if (!focused || !active) return false;
        int c = event.codepoint();
        if (c < ' ' || c == 127 || c == '\u00a7') return false;
        String typed = Character.toString(c);
        if (value.length() + typed.length() <= maxLength) {
            change(value.substring(0, cursor) + typed + value.substring(cursor), cursor + typed.length());
        }
        return true;
    }

    /** Draws the frame (when bordered), the value and, while focused, the cursor. */
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        if (!visible) return;
        if (bordered) {
            graphics.fill(x - 1, y - 1, x + width + 1, y + height + 1, focused ? 0xFFFFFFFF : 0xFFA0A0A0);
            graphics.fill(x, y, x + width, y + height, 0xFF000000);
        }
        int textX = x + (bordered ? 4 : 0), textY = y + (bordered ? (height - 8) / 2 : 0);
        int room = width - (bordered ? 8 : 0);
        graphics.text(font, font.plainSubstrByWidth(value, room), textX, textY, active ? textColor : textColorUneditable, textShadow);
        if (focused) {
            int cx = textX + font.width(value.substring(0, cursor));
            graphics.fill(cx, textY - 1, cx + 1, textY + 9, textColor);
        }
    }
}
