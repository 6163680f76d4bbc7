package net.neoforged.fml.config;

import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.ModConfigSpec;

/** Stand-in for FML's ModConfig: one config a mod registered. */
public record ModConfig(Type type, ModConfigSpec spec, ModContainer container) {

    /** When and where a config is loaded. */
    public enum Type {
        COMMON,
        CLIENT,
        SERVER
    }
}
