package net.minecraft.util;

/** Stand-in for the host's FormattedCharSequence: one laid-out run of text; the Font makes and reads them. */
public interface FormattedCharSequence {
}
