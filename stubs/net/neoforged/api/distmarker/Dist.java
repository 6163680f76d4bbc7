package net.neoforged.api.distmarker;

/** Stand-in for NeoForge's Dist: the physical side (the stand-in plays both in one process). */
public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
