package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;

/** Stand-in for the host's SimpleSoundInstance: which sound is played and at what pitch. */
public record SimpleSoundInstance(SoundEvent sound, float pitch) {

    /** A sound of the interface, not placed in the world. */
    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch) {
        return new SimpleSoundInstance(sound, pitch);
    }
}
