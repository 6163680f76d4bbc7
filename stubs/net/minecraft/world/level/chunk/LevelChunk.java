package net.minecraft.world.level.chunk;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/** Stand-in for the host's LevelChunk: a column of sections plus the block entities standing in it. */
public class LevelChunk {
    private final Level level;
    private final ChunkPos pos;
    private final LevelChunkSection[] sections;
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();

    public LevelChunk(Level level, ChunkPos pos) {
        this.level = level;
        this.pos = pos;
        this.sections = new LevelChunkSection[level.getSectionsCount()];
        for (int i = 0; i < sections.length; i++) sections[i] = new LevelChunkSection();
    }

    public ChunkPos getPos() {
        return pos;
    }

    /** The section at a 0-based index from the bottom of the level. */
    public LevelChunkSection getSection(int index) {
        return sections[index];
    }

    private LevelChunkSection sectionAt(int y) {
        return sections[(y >> 4) - level.getMinSectionY()];
    }

    public BlockState getBlockState(BlockPos at) {
        return sectionAt(at.getY()).getBlockState(at.getX(), at.getY(), at.getZ());
    }

    /** Writes a state without side effects; returns the replaced one. */
    public BlockState setBlockStateRaw(BlockPos at, BlockState state) {
        return sectionAt(at.getY()).setBlockState(at.getX(), at.getY(), at.getZ(), state);
    }

    public @Nullable BlockEntity getBlockEntity(BlockPos at) {
        return blockEntities.get(at);
    }

    public Map<BlockPos, BlockEntity> getBlockEntities() {
        return blockEntities;
    }
}
