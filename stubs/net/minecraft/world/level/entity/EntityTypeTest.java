package net.minecraft.world.level.entity;

import org.jspecify.annotations.Nullable;

/** Stand-in for the host's EntityTypeTest: narrows a base entity to a wanted type, or null. */
public interface EntityTypeTest<B, T extends B> {
    @Nullable T tryCast(B entity);
}
