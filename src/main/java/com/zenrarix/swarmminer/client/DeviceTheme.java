package com.zenrarix.swarmminer.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * Paint for the <i>physical</i> skin of the device: the case, the bezel and the
 * small widgets drawn around the screen.
 *
 * <p>Kept apart from {@link Theme}: the case colours are fixed constants, while what is
 * drawn on the glass takes its colours from the theme.
 */
public final class DeviceTheme {

    // ----------------------------------------------------------------- the case

    /** Body of the device. */
    public static final int CASE = 0xFF0F0F11;

    /** Highlight on the top and left edges. */
    public static final int CASE_EDGE = 0xFF2B2B30;

    /** Shadow on the bottom and right edges. */
    public static final int CASE_SHADE = 0xFF000000;

    // ------------------------------------------------------------------- the glass

    /** The bezel around the screen. */
    public static final int GLASS_RIM = 0xFF000000;

    // ------------------------------------------------------------------ animation
    //
    // Durations are in milliseconds of the device's age.

    /** Time for the screen to grow out of a lit line when the device powers on. */
    public static final long OPEN_MS = 90L;

    /** Age at which the boot sweep has crossed the screen. */
    public static final long BOOT_MS = 330L;

    private DeviceTheme() {}

    // ----------------------------------------------------------------- primitives

    /** The shell: body, top/left highlight and bottom/right shadow. */
    public static void chassis(GuiGraphicsExtractor graphics, int x, int y, int w, int h) {
        // Body first, then edges on top. The shadow is drawn after the highlight, so the top-right
        // and bottom-left corner pixels end up in shadow.
        graphics.fill(x, y, x + w, y + h, CASE);
        graphics.fill(x, y, x + w, y + 1, CASE_EDGE);
        graphics.fill(x, y, x + 1, y + h, CASE_EDGE);
        graphics.fill(x, y + h - 1, x + w, y + h, CASE_SHADE);
        graphics.fill(x + w - 1, y, x + w, y + h, CASE_SHADE);
    }

    /**
     * The bezel plus the screen itself, filled with the theme's screen colour.
     */
    public static void screen(GuiGraphicsExtractor graphics, Theme theme, int x0, int y0, int x1, int y1) {
        // The rim is 1 px larger on each side and the screen fill covers its inside, leaving a 1
        // px bezel.
        graphics.fill(x0 - 1, y0 - 1, x1 + 1, y1 + 1, GLASS_RIM);
        graphics.fill(x0, y0, x1, y1, theme.screen);
    }

    /**
     * The power-on animation: the screen grows vertically out of its centre line, with a
     * lit line on each leading edge.
     *
     * @return whether the device is still powering on and this frame was drawn here.
     */
    public static boolean powerOnFlash(GuiGraphicsExtractor graphics, Theme theme, long ageMs, int x0, int y0, int x1, int y1) {
        // Past OPEN_MS this draws nothing and returns false, so the caller paints the normal
        // screen.
        if (ageMs >= OPEN_MS) return false;
        float t = ageMs / (float) OPEN_MS;
        graphics.fill(x0 - 1, y0 - 1, x1 + 1, y1 + 1, GLASS_RIM);
        graphics.fill(x0, y0, x1, y1, GLASS_RIM);
        int cy = (y0 + y1) / 2;
        // Half-height is at least 1 so a line shows even at age 0. Example: 100 px tall at 45 ms
        // gives t = 0.5 and half = 25.
        int half = Math.max(1, Math.round(((y1 - y0) / 2f) * t));
        graphics.fill(x0, cy - half, x1, cy + half, theme.screen);
        // A lit line on each leading edge, so the growing screen reads as something
        // waking rather than something being drawn.
        graphics.fill(x0, cy - half, x1, cy - half + 1, theme.textBright);
        // When half is 1, both lit lines fall within the same 2 px band.
        graphics.fill(x0, cy + half - 1, x1, cy + half, theme.textBright);
        return true;
    }

    /**
     * The boot sweep: one accent-coloured band with a fading trail crossing the screen
     * top to bottom between {@link #OPEN_MS} and {@link #BOOT_MS}.
     */
    public static void sweep(GuiGraphicsExtractor graphics, Theme theme, long ageMs, int x0, int y0, int x1, int y1) {
        // Runs only in [OPEN_MS, BOOT_MS), i.e. 240 ms, so s stays in [0, 1).
        if (ageMs < OPEN_MS || ageMs >= BOOT_MS) return;
        float s = (ageMs - OPEN_MS) / (float) (BOOT_MS - OPEN_MS);
        int y = y0 + Math.round((y1 - y0) * Mth.clamp(s, 0f, 1f));
        int body = theme.accent & 0xFFFFFF;
        // Alpha fades from 160 to 0 as s goes 0 to 1 and is placed in the top byte over the
        // accent's RGB; at s = 0.5 the band's alpha is 80. The 6 px trail above fades from 60.
        graphics.fill(x0, y, x1, Math.min(y1, y + 1), Math.round(160 * (1f - s)) << 24 | body);
        graphics.fill(x0, Math.max(y0, y - 6), x1, y, Math.round(60 * (1f - s)) << 24 | body);
    }

    // -------------------------------------------------------------------- shapes
    //
    // Vanilla GUI rects are axis-aligned, so the rounding below is built from rectangles
    // only.

    /** A rectangle with its four corner pixels left out, drawn as three rects. */
    public static void roundedRect(GuiGraphicsExtractor graphics, int x0, int y0, int x1, int y1, int color) {
        // Centre rect spans the full height and the side strips skip the top and bottom rows, so
        // each corner pixel stays empty. Width and height need at least 2.
        graphics.fill(x0 + 1, y0, x1 - 1, y1, color);
        graphics.fill(x0, y0 + 1, x0 + 1, y1 - 1, color);
        graphics.fill(x1 - 1, y0 + 1, x1, y1 - 1, color);
    }

    /** The outline of {@link #roundedRect}: the top and bottom bars, and the two sides. */
    public static void roundedOutline(GuiGraphicsExtractor graphics, int x0, int y0, int x1, int y1, int color) {
        graphics.fill(x0 + 1, y0, x1 - 1, y0 + 1, color);
        graphics.fill(x0 + 1, y1 - 1, x1 - 1, y1, color);
        graphics.fill(x0, y0 + 1, x0 + 1, y1 - 1, color);
        graphics.fill(x1 - 1, y0 + 1, x1, y1 - 1, color);
    }

    // ------------------------------------------------------------------- panels

    /**
     * A recessed slot. {@code slotX}/{@code slotY} are the item's top-left, i.e. 1 px
     * inside the 18×18 cell the well is drawn around.
     */
    public static void well(GuiGraphicsExtractor graphics, Theme theme, int slotX, int slotY) {
        int x0 = slotX - 1;
        int y0 = slotY - 1;
        // An 18x18 hairline square with a 16x16 deep fill inside, leaving a 1 px frame.
        graphics.fill(x0, y0, x0 + 18, y0 + 18, theme.hairline);
        graphics.fill(x0 + 1, y0 + 1, x0 + 17, y0 + 17, theme.chromeDeep);
    }

    // -------------------------------------------------------------------- glyphs

    /**
     * Paints a bitmap glyph: {@code '#'} lights the cell, everything else is transparent.
     */
    public static void stencil(GuiGraphicsExtractor graphics, int x, int y, String[] rows, int color) {
        for (int r = 0; r < rows.length; r++) {
            String row = rows[r];
            for (int c = 0; c < row.length(); c++) {
                // Rows may differ in length; each character maps to one pixel.
                if (row.charAt(c) == '#') graphics.fill(x + c, y + r, x + c + 1, y + r + 1, color);
            }
        }
    }

    // ------------------------------------------------------------------- battery

    /** Height of the battery body. */
    private static final int BAT_H = 7;

    /**
     * A battery gauge: a bordered body with a terminal nub on the right, filled to the
     * given fraction.
     */
    public static void battery(GuiGraphicsExtractor graphics, Theme theme, int x, int y, int w, float fill) {
        // 1 px border around the body. The nub sits just right of the border and is 3 px tall
        // (BAT_H - 4).
        graphics.fill(x - 1, y - 1, x + w + 1, y + BAT_H + 1, theme.textBody);
        graphics.fill(x, y, x + w, y + BAT_H, theme.gaugeBack);
        graphics.fill(x + w + 1, y + 2, x + w + 3, y + BAT_H - 2, theme.textBody);
        // Width uses the clamped fraction but the colour uses the raw one. Example: w = 20, fill =
        // 0.02 rounds to 0 px, so no fill is drawn.
        int fw = Math.round(w * Mth.clamp(fill, 0f, 1f));
        if (fw > 0) graphics.fill(x, y, x + fw, y + BAT_H, chargeColour(theme, fill));
    }

    /** Flat/low/full colour chosen from the charge fraction. */
    public static int chargeColour(Theme theme, float fill) {
        // Below 0.15 is flat, below 0.5 is low, anything else is full.
        if (fill < 0.15f) return theme.chargeFlat;
        return fill < 0.5f ? theme.chargeLow : theme.chargeFull;
    }

    // ---------------------------------------------------------------------- text

    /** Draws {@code text} shortened with an ellipsis so it cannot overdraw {@code maxWidth}. */
    public static void textFit(GuiGraphicsExtractor graphics, Font font, Component text, int x, int y, int maxWidth, int color) {
        graphics.text(font, fit(font, text, maxWidth), x, y, color, false);
    }

    public static Component fit(Font font, Component text, int maxWidth) {
        if (font.width(text) <= maxWidth) return text;
        int budget = maxWidth - font.width("...");
        // The shortened text is rebuilt from the plain string, so styling of the original is not
        // carried over.
        return Component.literal(font.plainSubstrByWidth(text.getString(), Math.max(0, budget)) + "...");
    }

    /** The game clock as a 24-hour wall time. Minecraft 0 is 06:00. */
    public static String clock(long gameTime) {
        // floorMod keeps negative times within 0..23999.
        long t = Math.floorMod(gameTime, 24000L);
        // Example: t = 18000 gives (18 + 6) % 24 = 00:00, and t = 6500 gives hour 12 and minute
        // 500 * 60 / 1000 = 30, i.e. 12:30.
        long hour = (t / 1000L + 6L) % 24L;
        long minute = t % 1000L * 60L / 1000L;
        return String.format("%02d:%02d", hour, minute);
    }
}
