package net.minecraft.world.level.chunk;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Stand-in for the host's LevelChunkSection: 16x16x16 block states kept as indices into a palette
 * of the states present. The index array is allocated on the first non-air write.
 */
public class LevelChunkSection {
    private final List<BlockState> palette = new ArrayList<>();
    private short[] data;
    private int[] counts = new int[1];
    private int nonAir;

    public LevelChunkSection() {
        palette.add(Blocks.AIR.defaultBlockState());
    }

    private static int index(int x, int y, int z) {
        return (y & 15) << 8 | (z & 15) << 4 | (x & 15);
    }

    public BlockState getBlockState(int x, int y, int z) {
        return palette.get(data == null ? 0 : data[index(x, y, z)]);
    }

    /** Writes a state and returns the one it replaced. */
    public BlockState setBlockState(int x, int y, int z, BlockState state) {
        if (data == null) {
            if (state.isAir()) return getBlockState(x, y, z);
            data = new short[4096];
            counts[0] = 4096;
        }
        int i = index(x, y, z);
        BlockState old = palette.get(data[i]);
        int id = palette.indexOf(state);
        if (id < 0) {
            id = palette.size();
            palette.add(state);
            if (counts.length <= id) counts = java.util.Arrays.copyOf(counts, id * 2);
        }
        counts[data[i]]--;
        counts[id]++;
        data[i] = (short) id;
        nonAir += (state.isAir() ? 0 : 1) - (old.isAir() ? 0 : 1);
        return old;
    }

    /** True when no block in the section is anything but air. */
    public boolean hasOnlyAir() {
        return nonAir == 0;
    }

    /** True when a present state matches; answered from the palette without reading blocks. */
    public boolean maybeHas(Predicate<BlockState> test) {
        for (int id = 0; id < palette.size(); id++) {
            if ((data == null ? id == 0 : counts[id] > 0) && test.test(palette.get(id))) return true;
        }
        return false;
    }
}
