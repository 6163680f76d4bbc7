package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

/** Stand-in for the host's HolderLookup: finding registered holders by key. */
public interface HolderLookup {
    /** Gives the lookup of each registry. */
    interface Provider {
        <T> RegistryLookup<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key);
    }

    /** The holders of one registry. */
    interface RegistryLookup<T> {
        Holder.Reference<T> getOrThrow(ResourceKey<T> key);
    }
}
