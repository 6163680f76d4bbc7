package net.minecraft.world.entity;

import net.minecraft.world.phys.Vec3;

/**
 * Stand-in for the host's InterpolationHandler: on a client, walks an entity towards the last
 * position the server sent, a share of the way each tick.
 */
public class InterpolationHandler {
    private final Entity entity;
    private final int steps;
    private Vec3 target;
    private int left;

    public InterpolationHandler(Entity entity, int steps) {
        this.entity = entity;
        this.steps = steps;
    }

    /** Stand-in: where the server says the entity now is (the host's position packet). */
    public void interpolateTo(Vec3 position) {
        target = position;
        left = steps;
    }

    /** One step of the way to the target. */
    public void interpolate() {
        if (left <= 0) return;
        Vec3 at = entity.position();
        double share = 1.0 / left--;
        entity.setPos(at.x + (target.x - at.x) * share, at.y + (target.y - at.y) * share,
                at.z + (target.z - at.z) * share);
    }
}
