package net.neoforged.neoforge.capabilities;

import org.jspecify.annotations.Nullable;

/** Stand-in for the host's ICapabilityProvider: gives a capability of an object for a context. */
@FunctionalInterface
public interface ICapabilityProvider<O, C, T> {
    @Nullable T getCapability(O object, C context);
}
