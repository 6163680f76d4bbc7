/*
 * Holds only a sound's identifier; unlike the game's SoundEvent, it keeps no fixed range.
 */
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

/** Stand-in for the host's SoundEvent: a named sound. */
public final class SoundEvent {
    private final Identifier location;

    private SoundEvent(Identifier location) {
        this.location = location;
    }

    public static SoundEvent createVariableRangeEvent(Identifier location) {
        return new SoundEvent(location);
    }

    @Override
    public String toString() {
        return "SoundEvent{" + location + "}";
    }
}
