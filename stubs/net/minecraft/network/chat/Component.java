package net.minecraft.network.chat;

/** Stand-in for the host's Component: a piece of text, literal or translated, with appended siblings. */
public interface Component {

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    /** Text for a translation key, with arguments for its %s / %1$s slots. */
    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    static MutableComponent empty() {
        return literal("");
    }

    /** The plain text: translated through {@link net.minecraft.locale.Language}, siblings appended. */
    String getString();

    /** A mutable copy of this text with the same style and siblings. */
    MutableComponent copy();
}
