package com.zenrarix.swarmminer.client;

import com.zenrarix.swarmminer.app.SwarmApp;

import java.util.Arrays;

/**
 * The app icons: a tile colour per app and a stencil mask in the style of StationScreen's TICK
 * ({@code '#'} lights a pixel). The masks are blank placeholders until the art is drawn.
 */
public final class AppGlyphs {
    /** A 14×14 blank mask, the size that fits inside an app tile. */
    private static final String[] BLANK = blank(14, 14);

    /** The theme button's 6×6 glyph. */
    public static final String[] THEME = blank(6, 6);
    /** The store's glyph, shown as the last tile of the home grid. */
    public static final String[] STORE = BLANK;

    /** Each app's tile colour, in SwarmApp order. */
    private static final int[] COLOURS = {
            0xFF35A0E0, 0xFFE0A035, 0xFFE05555, 0xFF9B6BE0,
            0xFF35C08A, 0xFFE0D040, 0xFF5577E0, 0xFF909090,
    };

    private AppGlyphs() {}

    /** The glyph drawn on an app's tile. */
    public static String[] of(SwarmApp app) {
        return BLANK;
    }

    /** The tile colour of an app; themes with an icon tint draw every tile in it. */
    public static int colour(SwarmApp app, Theme theme) {
        return theme.iconTint != 0 ? theme.iconTint : COLOURS[app.ordinal() % COLOURS.length];
    }

    private static String[] blank(int width, int height) {
        String[] rows = new String[height];
        Arrays.fill(rows, ".".repeat(width));
        return rows;
    }
}
