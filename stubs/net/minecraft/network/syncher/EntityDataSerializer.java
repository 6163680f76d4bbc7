package net.minecraft.network.syncher;

/** Stand-in for the host's EntityDataSerializer: names the value type of a synced entry. */
public record EntityDataSerializer<T>(Class<T> type) {
}
