package net.minecraft.network.syncher;

/** Stand-in for the host's EntityDataAccessor: the key of one synced entity value. */
public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}
