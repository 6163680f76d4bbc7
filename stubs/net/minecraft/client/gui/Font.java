package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/** Stand-in for the host's Font: every character is {@link #CHAR_WIDTH} pixels wide, lines are 9 tall. */
public class Font {

    /** Advance of every character, in GUI pixels. */
    public static final int CHAR_WIDTH = 6;

    public final int lineHeight = 9;

    /** One wrapped line of plain text. */
    record Line(String text) implements FormattedCharSequence {}

    /** The plain text of a line this font produced (or of any other sequence, by its toString). */
    static String plain(FormattedCharSequence sequence) {
        return sequence instanceof Line line ? line.text() : String.valueOf(sequence);
    }

    public int width(String text) {
        return text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    /** The longest start of {@code text} that fits in {@code maxWidth}. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int end = 0;
        while (end < text.length() && width(text.substring(0, text.offsetByCodePoints(end, 1))) <= maxWidth) {
            end = text.offsetByCodePoints(end, 1);
        }
        return text.substring(0, end);
    }

    /**
     * Word-wraps the text into lines no wider than {@code maxWidth}; line breaks in the text are
     * kept and a word longer than a line is cut. Empty text gives no lines.
     */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        String all = text.getString();
        if (all.isEmpty()) return lines;
        for (String paragraph : all.split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ", -1)) {
                String joined = line.isEmpty() ? word : line + " " + word;
                if (width(joined) <= maxWidth) {
                    line.setLength(0);
                    line.append(joined);
                    continue;
                }
                if (!line.isEmpty()) lines.add(new Line(line.toString()));
                line.setLength(0);
                // A word wider than the line is cut into pieces that fit.
                while (width(word) > maxWidth) {
                    String piece = plainSubstrByWidth(word, maxWidth);
                    if (piece.isEmpty()) piece = word.substring(0, word.offsetByCodePoints(0, 1));
                    lines.add(new Line(piece));
                    word = word.substring(piece.length());
                }
                line.append(word);
            }
            lines.add(new Line(line.toString()));
        }
        return lines;
    }
}
