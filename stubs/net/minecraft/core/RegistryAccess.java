package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

/** Stand-in for the host's RegistryAccess: every registry of a level; here the built-in ones. */
public interface RegistryAccess extends HolderLookup.Provider {
    /** Looks registries up in {@link BuiltInRegistries} (enchantments included). */
    RegistryAccess BUILT_IN = new RegistryAccess() {
        @Override
        public <T> HolderLookup.RegistryLookup<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
            return BuiltInRegistries.byKey(key);
        }
    };
}
