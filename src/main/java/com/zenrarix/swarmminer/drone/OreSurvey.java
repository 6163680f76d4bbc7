package com.zenrarix.swarmminer.drone;

import com.zenrarix.swarmminer.drone.filter.MiningOrder;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;

import org.jspecify.annotations.Nullable;

/**
 * Scans the loaded chunk sections around an origin for blocks the mining
 * order wants, and keeps a bounded list of them for drones to claim.
 */
public final class OreSurvey {
    // Most positions the survey keeps at once.
    private static final int MAX_KNOWN = 256;
    // Most sections looked at per tick, whether or not they are read.
    private static final int SKIM_LIMIT = 512;

    /**
     * Insertion ordered, so on equal rank and distance the earliest found position is claimed.
     */
    private final Set<BlockPos> known = new LinkedHashSet<>();
    private int cursor;
    private float progress;
    private int passFinds;
    /**
     * Starts true; any unloaded chunk met during the pass clears it.
     */
    private boolean passSawEverything = true;
    /**
     * -1 means no pass has completed yet, so sweptEmpty stays false until one does.
     */
    private int lastPassFinds = -1;
    private boolean lastPassSawEverything;

    public int knownCount() {
        return this.known.size();
    }

    public Collection<BlockPos> known() {
        return Collections.unmodifiableSet(this.known);
    }

    /** Counts of known blocks by block id, most common first. */
    public List<Map.Entry<Identifier, Integer>> summary(ServerLevel level, int limit) {
        Map<Identifier, Integer> counts = new HashMap<>();
        for (BlockPos pos : this.known) {
            if (!level.isLoaded(pos)) continue;
            Identifier id = BuiltInRegistries.BLOCK.getKey(level.getBlockState(pos).getBlock());
            counts.merge(id, 1, Integer::sum);
        }
        return counts.entrySet().stream()
                .sorted(Map.Entry.<Identifier, Integer>comparingByValue().reversed())
                .limit(limit)
                .toList();
    }

    public float progress() {
        return this.progress;
    }

    public void reset() {
        this.known.clear();
        this.cursor = 0;
        this.progress = 0f;
        this.passFinds = 0;
        this.passSawEverything = true;
        this.lastPassFinds = -1;
        this.lastPassSawEverything = false;
    }

    /** True after the latest completed pass found nothing, saw every chunk
     *  it covers, and nothing is left known. */
    public boolean sweptEmpty() {
        return this.lastPassFinds == 0
                && this.lastPassSawEverything
                && this.known.isEmpty();
    }

    /** Advances the scan over chunk sections within radiusChunks of the
     *  origin. Reads at most budget sections that may hold wanted blocks and
     *  returns how many were read. */
    public int tick(ServerLevel level, BlockPos origin, int radiusChunks, int budget, MiningOrder filters) {
        // A full list also stops the cursor, so scanning resumes once claims free room.
        if (this.known.size() >= MAX_KNOWN || budget <= 0) {
            return 0;
        }

        // Radius 1 gives a 3×3 chunk square. With 24 sections that is 216 units.
        int span = radiusChunks * 2 + 1;
        int bottomSection = level.getMinSectionY();
        int topSection = level.getMaxSectionY();
        int sectionCount = topSection - bottomSection + 1;
        if (sectionCount <= 0) {
            return 0;
        }
        int totalUnits = span * span * sectionCount;
        if (totalUnits <= 0) {
            return 0;
        }

        int originChunkX = origin.getX() >> 4;
        int originChunkZ = origin.getZ() >> 4;

        int read = 0;
        int seen = 0;
        while (read < budget
                && seen < SKIM_LIMIT
                && this.known.size() < MAX_KNOWN) {
            // Units run section-first, so one chunk column is read bottom to top before the next.
            // Unit 30 of the example is section 6 of column 1.
            int unit = this.cursor;
            this.cursor = (this.cursor + 1) % totalUnits;
            this.progress = (float) this.cursor / totalUnits;
            seen++;
            // Wrapping to 0 marks a full pass; its results become the last-pass state used by
            // sweptEmpty.
            if (this.cursor == 0) {
                // A full pass is done: remember how it went and start over.
                this.lastPassFinds = this.passFinds;
                this.lastPassSawEverything = this.passSawEverything;
                this.passFinds = 0;
                this.passSawEverything = true;
            }

            // bottomSection equals getMinSectionY here, so this is the 0-based index getSection
            // expects.
            int section = bottomSection - level.getMinSectionY() + unit % sectionCount;
            int column = unit / sectionCount;
            int chunkX = originChunkX - radiusChunks + (column % span);
            int chunkZ = originChunkZ - radiusChunks + (column / span);

            // getChunkNow neither loads nor generates, so unloaded chunks are skipped and mark the
            // pass incomplete.
            LevelChunk chunk = level.getChunkSource().getChunkNow(chunkX, chunkZ);
            if (chunk == null) {
                this.passSawEverything = false;
                continue;
            }
            LevelChunkSection cell = chunk.getSection(section);
            // The palette check skips sections that can't hold a wanted state without reading
            // their blocks. Skips count toward SKIM_LIMIT but not budget.
            if (cell.hasOnlyAir() || !cell.maybeHas(filters::wants)) {
                continue;
            }
            read++;
            this.collect(level, chunk, section, filters);
        }
        return read;
    }

    // Records every wanted, breakable block in one chunk section.
    private void collect(ServerLevel level, LevelChunk chunk,
                         int section, MiningOrder filters) {
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
        int minX = chunk.getPos().getMinBlockX();
        // Section 0 with a min section of -4 starts at y -64.
        int minY = (level.getMinSectionY() + section) << 4;
        int minZ = chunk.getPos().getMinBlockZ();
        LevelChunkSection cell = chunk.getSection(section);
        for (int dy = 0; dy < 16; dy++) {
            for (int dz = 0; dz < 16; dz++) {
                for (int dx = 0; dx < 16; dx++) {
                    BlockState state = cell.getBlockState(dx, dy, dz);
                    if (!filters.wants(state)) continue;
                    if (state.getDestroySpeed(level, at.set(minX + dx, minY + dy, minZ + dz)) < 0f) continue;
                    // The mutable position is reused, so an immutable copy is stored. Already
                    // known positions don't raise passFinds on later passes.
                    if (this.known.add(at.immutable())) {
                        this.passFinds++;
                    }
                    // Stops mid-section when full; the rest waits for the next pass, since the
                    // cursor has moved on.
                    if (this.known.size() >= MAX_KNOWN) return;
                }
            }
        }
    }

    /** Takes the best known target: lowest rank first, then nearest to
     *  from. The claimed position leaves the list. Positions the order no
     *  longer wants are dropped along the way. */
    @Nullable
    public BlockPos claim(ServerLevel level, BlockPos from, MiningOrder filters) {
        BlockPos best = null;
        int bestRank = Integer.MAX_VALUE;
        double bestDist = Double.MAX_VALUE;
        Iterator<BlockPos> it = this.known.iterator();
        while (it.hasNext()) {
            BlockPos pos = it.next();
            // Unloaded positions are kept but not considered until their chunk loads.
            if (!level.isLoaded(pos)) continue;
            int rank = filters.rank(level.getBlockState(pos));
            if (rank < 0) {
                // no longer wanted (mined, or orphaned by a filter edit)
                it.remove();
                continue;
            }
            // Squared distance between block centres, used only for comparison.
            double dist = pos.distToCenterSqr(
                    from.getX() + 0.5, from.getY() + 0.5, from.getZ() + 0.5);
            if (rank < bestRank || (rank == bestRank && dist < bestDist)) {
                best = pos;
                bestRank = rank;
                bestDist = dist;
            }
        }
        if (best != null) this.known.remove(best);
        return best;
    }

}
