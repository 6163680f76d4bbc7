package net.minecraft.client.renderer.entity.state;

/** Stand-in for the host's EntityRenderState: what one frame of an entity needs; here its position. */
public class EntityRenderState {
    public double x, y, z;
}
