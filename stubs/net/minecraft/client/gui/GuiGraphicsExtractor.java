package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * Stand-in for the host's GuiGraphicsExtractor: paints fills (alpha-blended), text and item
 * squares straight into a {@link BufferedImage}, and keeps every text, item and tooltip it drew so
 * a run can read the screen.
 */
public class GuiGraphicsExtractor {

    /** A text drawn at GUI position (x, y) in an ARGB colour. */
    public record Text(String text, int x, int y, int colour) {}

    private final BufferedImage image;
    private final List<Text> texts = new ArrayList<>();
    private List<String> tooltip = List.of();
    private int tooltipX, tooltipY;
    private int offsetX, offsetY;
    /** Cleared when the platform cannot draw fonts; text then shows as blocks. */
    private static boolean awtText = true;

    public GuiGraphicsExtractor(int width, int height) {
        this.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    }

    /** Stand-in: the painted picture. */
    public BufferedImage image() {
        return image;
    }

    /** Stand-in: every text drawn, in order, at its on-screen position. */
    public List<Text> texts() {
        return texts;
    }

    /** Stand-in: moves the origin of what is drawn next (screens draw labels relative to their panel). */
    public void translate(int dx, int dy) {
        offsetX += dx;
        offsetY += dy;
    }

    /** Fills the rectangle between the two corners, blending by the colour's alpha. */
    public void fill(int x0, int y0, int x1, int y1, int colour) {
        int left = Math.max(0, Math.min(x0, x1) + offsetX), right = Math.min(image.getWidth(), Math.max(x0, x1) + offsetX);
        int top = Math.max(0, Math.min(y0, y1) + offsetY), bottom = Math.min(image.getHeight(), Math.max(y0, y1) + offsetY);
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                image.setRGB(x, y, blend(image.getRGB(x, y), colour));
            }
        }
    }

    /** Source-over blend of one ARGB colour onto another. */
    private static int blend(int dst, int src) {
        int a = src >>> 24;
        if (a == 255) return src;
        if (a == 0) return dst;
        int da = dst >>> 24;
        int outA = a + da * (255 - a) / 255;
        int rgb = 0;
        for (int shift = 0; shift <= 16; shift += 8) {
            int s = src >> shift & 0xFF, d = dst >> shift & 0xFF;
            int c = outA == 0 ? 0 : (s * a + d * da * (255 - a) / 255) / outA;
            rgb |= c << shift;
        }
        return outA << 24 | rgb;
    }

    public void text(Font font, Component text, int x, int y, int colour, boolean shadow) {
        text(font, text.getString(), x, y, colour, shadow);
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int colour, boolean shadow) {
        text(font, Font.plain(text), x, y, colour, shadow);
    }

    /** Draws one line of text; a shadow is the same text one pixel down-right in a quarter of the brightness. */
    public void text(Font font, String text, int x, int y, int colour, boolean shadow) {
        if (text.isEmpty()) return;
        texts.add(new Text(text, x + offsetX, y + offsetY, colour));
        if (shadow) paintText(font, text, x + 1, y + 1, (colour & 0xFF000000) | (colour & 0xFCFCFC) >> 2);
        paintText(font, text, x, y, colour);
    }

    private void paintText(Font font, String text, int x, int y, int colour) {
        if (awtText) {
            try {
                Graphics2D g = image.createGraphics();
                g.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, font.lineHeight));
                g.setColor(new java.awt.Color(colour, true));
                g.drawString(text, x + offsetX, y + offsetY + font.lineHeight - 2);
                g.dispose();
                return;
            } catch (Throwable noFonts) {
                awtText = false;
            }
        }
        // Without fonts each visible character is a small block.
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                fill(x + i * Font.CHAR_WIDTH, y + 1, x + i * Font.CHAR_WIDTH + 4, y + 7, colour);
            }
        }
    }

    /** Draws a sprite; the stand-in has no textures, so it is a light panel with a border. */
    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
        fill(x, y, x + width, y + height, 0xFF303030);
        fill(x + 1, y + 1, x + width - 1, y + height - 1, 0xFFE0E0E0);
    }

    /** Draws an item as a 16x16 square in a colour taken from its name. */
    public void item(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        fill(x, y, x + 16, y + 16, 0xFF000000 | stack.getHoverName().getString().hashCode() & 0xFFFFFF);
    }

    /** An item drawn without an owner; the same as {@link #item}. */
    public void fakeItem(ItemStack stack, int x, int y) {
        item(stack, x, y);
    }

    /** The count text in the corner of an item: {@code count}, or the stack size when above 1. */
    public void itemDecorations(Font font, ItemStack stack, int x, int y, @Nullable String count) {
        if (stack.isEmpty()) return;
        String shown = count != null ? count : stack.getCount() > 1 ? String.valueOf(stack.getCount()) : "";
        text(font, shown, x + 17 - font.width(shown), y + 9, 0xFFFFFFFF, true);
    }

    public void setTooltipForNextFrame(Font font, Component text, int x, int y) {
        tooltip(List.of(text.getString()), x, y);
    }

    public void setTooltipForNextFrame(Font font, List<FormattedCharSequence> lines, int x, int y) {
        tooltip(lines.stream().map(Font::plain).toList(), x, y);
    }

    /** The tooltip of an item: its name. */
    public void setTooltipForNextFrame(Font font, ItemStack stack, int x, int y) {
        tooltip(List.of(stack.getHoverName().getString()), x, y);
    }

    private void tooltip(List<String> lines, int x, int y) {
        tooltip = lines;
        tooltipX = x + offsetX;
        tooltipY = y + offsetY;
    }

    /** Stand-in: paints the pending tooltip over everything, as the end of a frame does. */
    public void finish(Font font) {
        if (tooltip.isEmpty()) return;
        int saveX = offsetX, saveY = offsetY;
        offsetX = 0;
        offsetY = 0;
        int width = tooltip.stream().mapToInt(font::width).max().orElse(0);
        int x = tooltipX + 12, y = tooltipY - 12;
        fill(x - 3, y - 3, x + width + 3, y + tooltip.size() * 10 + 1, 0xF0100010);
        for (int i = 0; i < tooltip.size(); i++) {
            text(font, tooltip.get(i), x, y + i * 10, 0xFFFFFFFF, true);
        }
        offsetX = saveX;
        offsetY = saveY;
    }
}
