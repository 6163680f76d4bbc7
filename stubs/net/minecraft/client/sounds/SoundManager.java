package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;

/** Stand-in for the host's SoundManager: plays nothing, records every sound asked for. */
public class SoundManager {

    private final List<SimpleSoundInstance> played = new ArrayList<>();

    public void play(SimpleSoundInstance sound) {
        played.add(sound);
    }

    /** Stand-in: every sound played so far, oldest first. */
    public List<SimpleSoundInstance> played() {
        return played;
    }
}
