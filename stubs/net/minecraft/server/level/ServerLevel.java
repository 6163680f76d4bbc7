package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.neoforged.neoforge.common.world.chunk.TicketController;

/**
 * Stand-in for the host's ServerLevel: a level of plain ground (bedrock at y 0, stone to y 62,
 * dirt at y 63, air above) over chunks -4..4 on both axes, ticked by its server. As on the host, a
 * block read elsewhere loads (here generates) its chunk, and only chunks near a player or held by
 * a ticking ticket tick.
 */
public class ServerLevel extends Level {
    /** Chunks generated on each side of chunk 0. */
    public static final int RADIUS = 4;
    /** Chunks on each side of a player that tick, the host's default simulation distance. */
    public static final int SIMULATION_DISTANCE = 10;

    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this::chunkNow);
    private final Set<TicketController.Ticket> tickets = new LinkedHashSet<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension);
        this.server = server;
        for (int x = -RADIUS; x <= RADIUS; x++) {
            for (int z = -RADIUS; z <= RADIUS; z++) generate(new ChunkPos(x, z));
        }
    }

    /** Lays the plain ground into a fresh chunk. */
    private LevelChunk generate(ChunkPos pos) {
        LevelChunk chunk = new LevelChunk(this, pos);
        BlockState bedrock = Blocks.BEDROCK.defaultBlockState();
        BlockState stone = Blocks.STONE.defaultBlockState();
        BlockState dirt = Blocks.DIRT.defaultBlockState();
        for (int y = getMinY(); y <= 63; y++) {
            BlockState state = y == 0 ? bedrock : y == 63 ? dirt : stone;
            LevelChunkSection section = chunk.getSection((y >> 4) - getMinSectionY());
            for (int x = 0; x < 16; x++) {
                for (int z = 0; z < 16; z++) section.setBlockState(x, y & 15, z, state);
            }
        }
        store.chunks.put(ChunkPos.asLong(pos.x(), pos.z()), chunk);
        return chunk;
    }

    @Override
    protected LevelChunk chunkForRead(int chunkX, int chunkZ) {
        LevelChunk chunk = chunkNow(chunkX, chunkZ);
        return chunk != null ? chunk : generate(new ChunkPos(chunkX, chunkZ));
    }

    /** The chunk tickets held in this level, by every controller. */
    public Set<TicketController.Ticket> tickets() {
        return tickets;
    }

    /** Whether the chunk of this position ticks: a player within the simulation distance, or a ticking ticket. */
    private boolean isTicking(BlockPos pos) {
        int chunkX = pos.getX() >> 4, chunkZ = pos.getZ() >> 4;
        for (TicketController.Ticket ticket : tickets) {
            if (ticket.ticking() && ticket.chunkX() == chunkX && ticket.chunkZ() == chunkZ) return true;
        }
        for (ServerPlayer player : players()) {
            BlockPos at = player.blockPosition();
            if (Math.max(Math.abs((at.getX() >> 4) - chunkX), Math.abs((at.getZ() >> 4) - chunkZ)) <= SIMULATION_DISTANCE) {
                return true;
            }
        }
        return false;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    /** The server players standing in this level. */
    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : store.entities) {
            if (entity instanceof ServerPlayer player && !entity.isRemoved()) players.add(player);
        }
        return players;
    }

    /** Particles are not shown here; returns how many would have been sent. */
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
                                                         double dx, double dy, double dz, double speed) {
        return 0;
    }

    /**
     * Stand-in: one game tick. Game time advances, every live entity in a ticking chunk ticks
     * (removed ones leave), then every block entity there runs the ticker its block hands out.
     */
    public void tick() {
        store.gameTime++;
        for (Entity entity : List.copyOf(store.entities)) {
            if (!entity.isRemoved() && isTicking(entity.blockPosition())) {
                entity.tick();
            }
        }
        store.entities.removeIf(Entity::isRemoved);
        for (BlockEntity entity : blockEntities()) {
            if (isTicking(entity.getBlockPos())) tickBlockEntity(entity);
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(T entity) {
        BlockState state = entity.getBlockState();
        if (entity.isRemoved() || !(state.getBlock() instanceof EntityBlock block)) return;
        BlockEntityTicker<T> ticker = block.getTicker(this, state, (BlockEntityType<T>) entity.getType());
        if (ticker != null) ticker.tick(this, entity.getBlockPos(), state, entity);
    }
}
