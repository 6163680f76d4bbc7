package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

/**
 * Stand-in for the host's Screen: sized by {@link #init(Minecraft, int, int)}, holds its text
 * fields as widgets, routes clicks, keys and typing to them and closes on Escape.
 */
public class Screen {

    protected final Component title;
    protected @Nullable Minecraft minecraft;
    protected Font font;
    public int width, height;
    private final List<EditBox> widgets = new ArrayList<>();
    private @Nullable EditBox focused;

    protected Screen(Component title) {
        this.title = title;
    }

    /** Sizes the screen and rebuilds its widgets through {@link #init()}. */
    public void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        widgets.clear();
        focused = null;
        init();
    }

    /** Builds the widgets; called on open and on every resize. */
    protected void init() {}

    /** Called once per client tick while the screen is open. */
    public void tick() {}

    protected <T extends EditBox> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    /** Focuses one widget (or none), unfocusing the one before. */
    public void setFocused(@Nullable EditBox widget) {
        if (focused != null && focused != widget) focused.setFocused(false);
        focused = widget;
        if (widget != null) widget.setFocused(true);
    }

    /** Paints the background, then the widgets. */
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        extractBackground(graphics, mouseX, mouseY, partialTick);
        for (EditBox widget : widgets) widget.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    /** Dims the world behind the screen. */
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, width, height, 0x80000000);
    }

    /** A click goes to the first widget under it, which takes the focus; a click elsewhere drops it. */
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        for (EditBox widget : widgets) {
            if (widget.mouseClicked(event, doubleClick)) {
                setFocused(widget);
                return true;
            }
        }
        setFocused(null);
        return false;
    }

    /** Escape closes the screen; other keys go to the focused widget. */
    public boolean keyPressed(KeyEvent event) {
        if (event.isEscape()) {
            onClose();
            return true;
        }
        return focused != null && focused.keyPressed(event);
    }

    /** A typed character goes to the focused widget. */
    public boolean charTyped(CharacterEvent event) {
        return focused != null && focused.charTyped(event);
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return false;
    }

    /** Closes this screen. */
    public void onClose() {
        if (minecraft != null) minecraft.setScreen(null);
    }

    /** Whether a single player game pauses while this is open. */
    public boolean isPauseScreen() {
        return true;
    }
}
