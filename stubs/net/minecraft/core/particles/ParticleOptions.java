package net.minecraft.core.particles;

/** Stand-in for the host's ParticleOptions: what {@code sendParticles} is given (and ignores). */
public interface ParticleOptions {
}
