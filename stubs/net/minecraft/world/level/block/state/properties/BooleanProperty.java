package net.minecraft.world.level.block.state.properties;

import java.util.List;

/** Stand-in for the host's BooleanProperty: false or true. */
public final class BooleanProperty extends Property<Boolean> {
    private BooleanProperty(String name) {
        super(name, List.of(false, true));
    }

    public static BooleanProperty create(String name) {
        return new BooleanProperty(name);
    }
}
