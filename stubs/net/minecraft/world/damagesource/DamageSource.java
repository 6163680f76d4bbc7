package net.minecraft.world.damagesource;

/** Stand-in for the host's DamageSource: the cause of a hit; nothing deals damage here. */
public class DamageSource {
}
