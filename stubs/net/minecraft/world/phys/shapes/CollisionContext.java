package net.minecraft.world.phys.shapes;

/** Stand-in for the host's CollisionContext: who asks for a shape; here always nobody in particular. */
public interface CollisionContext {
}
