package net.neoforged.neoforge.common.world.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;

/** Stand-in for the host's TicketController: forces chunks in a level under its id. */
public class TicketController {
    /** One forced chunk, held by an owner block; a ticking one ticks with no player near. */
    public record Ticket(Identifier controller, BlockPos owner, int chunkX, int chunkZ, boolean ticking) {}

    private final Identifier id;

    public TicketController(Identifier id) {
        this.id = id;
    }

    public Identifier id() {
        return id;
    }

    /** Adds or removes a ticket in the level; true when that changed its tickets. */
    public boolean forceChunk(ServerLevel level, BlockPos owner, int chunkX, int chunkZ, boolean add, boolean ticking) {
        Ticket ticket = new Ticket(id, owner.immutable(), chunkX, chunkZ, ticking);
        return add ? level.tickets().add(ticket) : level.tickets().remove(ticket);
    }
}
