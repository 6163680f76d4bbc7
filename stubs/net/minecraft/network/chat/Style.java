package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

import org.jspecify.annotations.Nullable;

/** Stand-in for the host's Style: a text's colour (0xRRGGBB), or none for the drawer's default. */
public record Style(@Nullable Integer color) {
    public static final Style EMPTY = new Style(null);

    /** This style with the colour of {@code format}. */
    public Style applyFormat(ChatFormatting format) {
        return format.getColor() == null ? this : new Style(format.getColor());
    }
}
