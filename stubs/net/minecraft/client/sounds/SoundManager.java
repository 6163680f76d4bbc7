package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;

/** Stand-in for the host's SoundManager: plays nothing. */
public class SoundManager {

    public void play(SimpleSoundInstance sound) {
    }
}
