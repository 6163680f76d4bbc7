package net.neoforged.neoforge.common.world.chunk;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/** Stand-in for the host's TicketController: records the chunks forced under its id. */
public class TicketController {
    /** One forced chunk, held by an owner block. */
    public record Ticket(ResourceKey<Level> dimension, BlockPos owner, int chunkX, int chunkZ, boolean ticking) {}

    private final Identifier id;
    private final Set<Ticket> tickets = new LinkedHashSet<>();

    public TicketController(Identifier id) {
        this.id = id;
    }

    public Identifier id() {
        return id;
    }

    /** Adds or removes a ticket; true when that changed the recorded set. */
    public boolean forceChunk(ServerLevel level, BlockPos owner, int chunkX, int chunkZ, boolean add, boolean ticking) {
        Ticket ticket = new Ticket(level.dimension(), owner.immutable(), chunkX, chunkZ, ticking);
        return add ? tickets.add(ticket) : tickets.remove(ticket);
    }

    /** Stand-in: the tickets held now. */
    public Set<Ticket> tickets() {
        return tickets;
    }
}
