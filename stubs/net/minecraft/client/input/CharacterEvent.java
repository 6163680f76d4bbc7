package net.minecraft.client.input;

/** Stand-in for the host's CharacterEvent: one typed character (a code point) and modifier bits. */
public record CharacterEvent(int codepoint, int modifiers) {

    public CharacterEvent(char c) {
        this(c, 0);
    }
}
