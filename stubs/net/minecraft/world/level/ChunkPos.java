package net.minecraft.world.level;

/** Stand-in for the host's ChunkPos: a chunk column's x and z index. */
public record ChunkPos(int x, int z) {
    public int getMinBlockX() {
        return x << 4;
    }

    public int getMinBlockZ() {
        return z << 4;
    }

    /** Packs both indices into one long, as chunk maps key them. */
    public static long asLong(int x, int z) {
        return (long) x & 0xFFFFFFFFL | ((long) z & 0xFFFFFFFFL) << 32;
    }
}
