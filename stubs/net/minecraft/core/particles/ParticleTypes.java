package net.minecraft.core.particles;

/** Stand-in for the host's ParticleTypes: particles are not drawn, so a type is just a marker. */
public final class ParticleTypes {
    public static final ParticleOptions CRIT = new ParticleOptions() {};

    private ParticleTypes() {}
}
