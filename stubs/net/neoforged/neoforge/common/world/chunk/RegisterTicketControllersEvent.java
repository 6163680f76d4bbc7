package net.neoforged.neoforge.common.world.chunk;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.bus.api.Event;

/** Stand-in for the host's RegisterTicketControllersEvent: collects the mod's ticket controllers. */
public class RegisterTicketControllersEvent extends Event {
    private final List<TicketController> controllers = new ArrayList<>();

    public void register(TicketController controller) {
        controllers.add(controller);
    }

    /** Stand-in: the controllers registered. */
    public List<TicketController> controllers() {
        return controllers;
    }
}
