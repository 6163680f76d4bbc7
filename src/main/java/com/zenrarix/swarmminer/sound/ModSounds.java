/*
 * Registers the mod's four sound events through one deferred register in the mod's namespace. Each
 * holder resolves only after the SOUND_EVENT registry has been filled; the example host fills it
 * first of all the registries.
 */
package com.zenrarix.swarmminer.sound;

import com.zenrarix.swarmminer.SwarmMiner;

import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The silo's door sounds and the drones' sounds. */
public final class ModSounds {
    /**
     * Each id below becomes a sound under the mod's namespace, for example silo_door_open.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(Registries.SOUND_EVENT, SwarmMiner.MODID);

    /**
     * Variable-range events let how far a sound carries grow with the volume it is played at,
     * rather than using a fixed range.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> SILO_DOOR_OPEN =
            SOUNDS.register("silo_door_open", SoundEvent::createVariableRangeEvent);
    public static final DeferredHolder<SoundEvent, SoundEvent> SILO_DOOR_CLOSE =
            SOUNDS.register("silo_door_close", SoundEvent::createVariableRangeEvent);
    public static final DeferredHolder<SoundEvent, SoundEvent> DRONE_LAUNCH =
            SOUNDS.register("drone_launch", SoundEvent::createVariableRangeEvent);
    public static final DeferredHolder<SoundEvent, SoundEvent> DRONE_MINE =
            SOUNDS.register("drone_mine", SoundEvent::createVariableRangeEvent);

    /**
     * Only the static fields are used; the class is never instantiated.
     */
    private ModSounds() {}
}
