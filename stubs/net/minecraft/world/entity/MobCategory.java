package net.minecraft.world.entity;

/** Stand-in for the host's MobCategory: the spawn group of an entity type. */
public enum MobCategory {
    MISC
}
