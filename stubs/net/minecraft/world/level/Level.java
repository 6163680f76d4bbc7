package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.AABB;

import org.jspecify.annotations.Nullable;

/**
 * Stand-in for the host's Level: loaded chunks of block states, their block entities, the
 * entities, game time and the sounds played. A client view shares all of it with its server level.
 */
public class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD =
            ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER =
            ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_nether"));

    /** Build height: y 0 to 127, sections 0 to 7. */
    private static final int MIN_Y = 0;
    private static final int HEIGHT = 128;

    /** A sound played in the level, kept for runs to read. */
    public record Sound(SoundEvent sound, double x, double y, double z, SoundSource source, float volume, float pitch) {}

    /** What a level holds; a client view points at its server level's store. */
    protected static final class Store {
        public final Map<Long, LevelChunk> chunks = new HashMap<>();
        public final List<Entity> entities = new ArrayList<>();
        public final List<Sound> sounds = new ArrayList<>();
        public long gameTime;
    }

    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    protected final Store store;

    /** A server-side level with nothing loaded yet. */
    protected Level(ResourceKey<Level> dimension) {
        this.dimension = dimension;
        this.clientSide = false;
        this.store = new Store();
    }

    /** A client-side view of another level: same chunks, block entities, entities and time. */
    protected Level(Level shared) {
        this.dimension = shared.dimension;
        this.clientSide = true;
        this.store = shared.store;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    @Override
    public boolean isClientSide() {
        return clientSide;
    }

    public long getGameTime() {
        return store.gameTime;
    }

    /** The time of day; the clock runs with game time here. */
    public long getDefaultClockTime() {
        return store.gameTime;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.BUILT_IN;
    }

    /** The recipes the host adds (smelting). */
    public RecipeManager recipeAccess() {
        return RecipeManager.INSTANCE;
    }

    // --- heights and chunks ---------------------------------------------------------------

    public int getMinY() {
        return MIN_Y;
    }

    /** The highest block y, inclusive. */
    public int getMaxY() {
        return MIN_Y + HEIGHT - 1;
    }

    public int getMinSectionY() {
        return MIN_Y >> 4;
    }

    /** The highest section y, inclusive. */
    public int getMaxSectionY() {
        return getMaxY() >> 4;
    }

    public int getSectionsCount() {
        return getMaxSectionY() - getMinSectionY() + 1;
    }

    public boolean isOutsideBuildHeight(int y) {
        return y < getMinY() || y > getMaxY();
    }

    /** The loaded chunk at chunk coordinates, or null; never loads or generates. */
    protected @Nullable LevelChunk chunkNow(int chunkX, int chunkZ) {
        return store.chunks.get(ChunkPos.asLong(chunkX, chunkZ));
    }

    /** The chunk that a block read reaches; a client view never loads one. */
    protected @Nullable LevelChunk chunkForRead(int chunkX, int chunkZ) {
        return chunkNow(chunkX, chunkZ);
    }

    private @Nullable LevelChunk chunkAt(BlockPos pos) {
        return isOutsideBuildHeight(pos.getY()) ? null : chunkNow(pos.getX() >> 4, pos.getZ() >> 4);
    }

    private @Nullable LevelChunk readChunkAt(BlockPos pos) {
        return isOutsideBuildHeight(pos.getY()) ? null : chunkForRead(pos.getX() >> 4, pos.getZ() >> 4);
    }

    /** True when the position is inside the build height and its chunk is loaded. */
    public boolean isLoaded(BlockPos pos) {
        return chunkAt(pos) != null;
    }

    // --- blocks -----------------------------------------------------------------------------

    @Override
    public BlockState getBlockState(BlockPos pos) {
        LevelChunk chunk = readChunkAt(pos);
        return chunk == null ? Blocks.AIR.defaultBlockState() : chunk.getBlockState(pos);
    }

    @Override
    public @Nullable BlockEntity getBlockEntity(BlockPos pos) {
        LevelChunk chunk = readChunkAt(pos);
        return chunk == null ? null : chunk.getBlockEntity(pos);
    }

    /**
     * Writes a state. A changed block removes the old block entity (side effects first) and tells
     * the old block it left and the new one it arrived; a new entity block gets its block entity.
     * A state change of the same block keeps the block entity. False when nothing was written.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        LevelChunk chunk = chunkAt(pos);
        if (chunk == null) return false;
        pos = pos.immutable();
        BlockState old = chunk.getBlockState(pos);
        if (old.equals(state)) return false;
        boolean sameBlock = old.getBlock() == state.getBlock();
        BlockEntity oldEntity = chunk.getBlockEntity(pos);
        if (!sameBlock && oldEntity != null) oldEntity.preRemoveSideEffects(pos, old);
        chunk.setBlockStateRaw(pos, state);
        if (sameBlock) {
            if (oldEntity != null) oldEntity.setBlockState(state);
        } else {
            if (oldEntity != null) {
                chunk.getBlockEntities().remove(pos);
                oldEntity.setRemoved();
            }
            if (this instanceof ServerLevel server) old.affectNeighborsAfterRemoval(server, pos, false);
        }
        if (!clientSide) state.onPlace(this, pos, old, false);
        if (state.getBlock() instanceof EntityBlock block && chunk.getBlockEntity(pos) == null) {
            BlockEntity created = block.newBlockEntity(pos, state);
            if (created != null) setBlockEntity(created);
        }
        return true;
    }

    /** Puts a block entity in at its position, replacing any there, and loads it. */
    public void setBlockEntity(BlockEntity entity) {
        LevelChunk chunk = chunkAt(entity.getBlockPos());
        if (chunk == null) return;
        BlockEntity old = chunk.getBlockEntities().put(entity.getBlockPos(), entity);
        if (old != null && old != entity) old.setRemoved();
        entity.setLevel(this);
        entity.clearRemoved();
        entity.onLoad();
    }

    /** Sets the position to air. */
    public boolean removeBlock(BlockPos pos, boolean movedByPiston) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    /** Sets the position to air, dropping the block's drops first when asked to. */
    public boolean destroyBlock(BlockPos pos, boolean drop) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        if (drop && this instanceof ServerLevel server) {
            for (var stack : Block.getDrops(state, server, pos, getBlockEntity(pos), null,
                    net.minecraft.world.item.ItemStack.EMPTY)) {
                Block.popResource(this, pos, stack);
            }
        }
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    /** Every block entity standing in the loaded chunks. */
    protected List<BlockEntity> blockEntities() {
        List<BlockEntity> all = new ArrayList<>();
        for (LevelChunk chunk : store.chunks.values()) all.addAll(chunk.getBlockEntities().values());
        return all;
    }

    /** Client sync of a changed block: one process plays both sides, so nothing to send. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /** Level events (break particles and sounds) are not shown here. */
    public void levelEvent(int type, BlockPos pos, int data) {
    }

    // --- capabilities -----------------------------------------------------------------------

    /** Capabilities are looked up fresh each time, so there is no cache to clear. */
    public void invalidateCapabilities(BlockPos pos) {
    }

    // --- entities ---------------------------------------------------------------------------

    public boolean addFreshEntity(Entity entity) {
        if (!store.entities.contains(entity)) store.entities.add(entity);
        return true;
    }

    /** Live entities of a type whose box touches the given box and that pass the test. */
    public <T extends Entity> List<T> getEntities(EntityTypeTest<Entity, T> type, AABB box,
                                                  Predicate<? super T> test) {
        List<T> found = new ArrayList<>();
        for (Entity entity : store.entities) {
            T cast = entity.isRemoved() ? null : type.tryCast(entity);
            if (cast != null && cast.getBoundingBox().intersects(box) && test.test(cast)) found.add(cast);
        }
        return found;
    }

    /** Stand-in: every entity added and not yet ticked away after removal. */
    public List<Entity> entities() {
        return store.entities;
    }

    // --- sounds -----------------------------------------------------------------------------

    public void playSound(@Nullable Entity except, BlockPos pos, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void playSound(@Nullable Entity except, double x, double y, double z, SoundEvent sound,
                          SoundSource source, float volume, float pitch) {
        store.sounds.add(new Sound(sound, x, y, z, source, volume, pitch));
    }

    /** Stand-in: the sounds played so far, oldest first. */
    public List<Sound> sounds() {
        return store.sounds;
    }
}
