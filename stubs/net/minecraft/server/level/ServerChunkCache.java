package net.minecraft.server.level;

import net.minecraft.world.level.chunk.LevelChunk;

import org.jspecify.annotations.Nullable;

/** Stand-in for the host's ServerChunkCache: hands out chunks that are already loaded. */
public class ServerChunkCache {
    /** Finds a loaded chunk by chunk x and z, or null. */
    public interface Lookup {
        @Nullable LevelChunk find(int chunkX, int chunkZ);
    }

    private final Lookup lookup;

    public ServerChunkCache(Lookup lookup) {
        this.lookup = lookup;
    }

    /** The chunk if it is loaded; never loads or generates one. */
    public @Nullable LevelChunk getChunkNow(int chunkX, int chunkZ) {
        return lookup.find(chunkX, chunkZ);
    }
}
