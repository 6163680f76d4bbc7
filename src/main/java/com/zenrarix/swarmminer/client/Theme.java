package com.zenrarix.swarmminer.client;

import net.minecraft.network.chat.Component;

/**
 * The tablet's look: a fixed set of ARGB colours per theme.
 */
public enum Theme {

    // The default: a dark blue-grey cell with a blue accent.
    SLATE("slate",
            0xFF14181D, 0xFF1D222A, 0xFF23292F, 0xFF31383F,
            0xFF7C8B9C, 0xFFC8D6E5, 0xFFF2F7FC, 0xFF4DA3FF,
            0xFF4CD07A, 0xFFF0B93B, 0xFFE5544B, 0xFF11151A, 0),

    // A light theme with dark text on it.
    PAPER("paper",
            0xFFFFFFFF, 0xFFE8E8E8, 0xFFDCDCDC, 0xFFC8C8C8,
            0xFF8A9099, 0xFF404040, 0xFF1F2328, 0xFF2F7FD6,
            0xFF2FA85C, 0xFFD08A18, 0xFFC0392B, 0xFFDCDCDC, 0),

    // Cool and almost monochrome, with a light blue accent.
    STEEL("steel",
            0xFF20252A, 0xFF2A3037, 0xFF262B30, 0xFF3C434A,
            0xFF8A939C, 0xFFC5CCD4, 0xFFEDF1F5, 0xFF7FC4E8,
            0xFF6FBF7F, 0xFFE0B060, 0xFFD06A5E, 0xFF1B1F23, 0),

    // Phosphor green on black.
    TERMINAL("terminal",
            0xFF000000, 0xFF061006, 0xFF040A04, 0xFF14401E,
            0xFF2E8C46, 0xFF35E06A, 0xFF9BFFB8, 0xFF35E06A,
            0xFF35E06A, 0xFFE0C040, 0xFFFF5555, 0xFF071007, 0xFF35E06A);

    /** The stored name, and the suffix of {@code gui.swarmminer.theme.<id>}. */
    public final String id;

    /** The cell itself. */
    public final int screen;
    /** The chrome strips. */
    public final int chrome;
    /** The darker chrome field. */
    public final int chromeDeep;
    /** Divider lines. */
    public final int hairline;

    /** Hints, units, idle state. */
    public final int textDim;
    /** Ordinary readable text. */
    public final int textBody;
    /** Values that should stand out.
     *  In a light theme this is still the darkest ink of all. */
    public final int textBright;
    /** The colour that marks what is selected or active. */
    public final int accent;

    /** The charge colour when the battery is comfortably charged. */
    public final int chargeFull;
    /** The warning colour when the charge runs low. */
    public final int chargeLow;
    /** The colour of a flat battery. */
    public final int chargeFlat;
    /** Behind the charge bar. */
    public final int gaugeBack;
    /** The tint for the drone art, or 0. */
    public final int iconTint;

    /**
     * The colours are taken in the order of the fields, from screen through iconTint. Each
     * constant above must list its 13 values in that same order.
     */
    Theme(String id,
          int screen, int chrome, int chromeDeep, int hairline,
          int textDim, int textBody, int textBright, int accent,
          int chargeFull, int chargeLow, int chargeFlat, int gaugeBack, int iconTint) {
        this.id = id;
        this.screen = screen;
        this.chrome = chrome;
        this.chromeDeep = chromeDeep;
        this.hairline = hairline;
        this.textDim = textDim;
        this.textBody = textBody;
        this.textBright = textBright;
        this.accent = accent;
        this.chargeFull = chargeFull;
        this.chargeLow = chargeLow;
        this.chargeFlat = chargeFlat;
        this.gaugeBack = gaugeBack;
        this.iconTint = iconTint;
    }

    /** The name shown on the button, in the player's own language. */
    public Component displayName() {
        // Every id needs a matching translation key, or the button shows the raw key.
        return Component.translatable("gui.swarmminer.theme." + id);
    }

    public Theme next() {
        Theme[] all = values();
        // Cycles in declaration order and wraps from TERMINAL back to SLATE. Reordering or adding
        // constants changes the cycle.
        return all[(ordinal() + 1) % all.length];
    }

    /**
     * Reads the saved choice from disk on the first call and keeps it in memory after that.
     */
    public static Theme current() {
        return ThemeState.get();
    }
}
