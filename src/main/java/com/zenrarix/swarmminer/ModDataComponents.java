package com.zenrarix.swarmminer;

import java.util.List;

import com.mojang.serialization.Codec;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The tablet's data components. Each is saved with the stack and synced to clients.
 */
public final class ModDataComponents {
    public static final DeferredRegister.DataComponents COMPONENTS =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, SwarmMiner.MODID);

    /** The tablet's stored charge in FE. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> ENERGY =
            COMPONENTS.registerComponentType("energy",
                    builder -> builder.persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT));

    /** The game time until which the tablet counts as awake. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Long>> AWAKE_UNTIL =
            COMPONENTS.registerComponentType("awake_until",
                    builder -> builder.persistent(Codec.LONG).networkSynchronized(ByteBufCodecs.VAR_LONG));

    /** The ids of the apps installed from cards. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<List<String>>> INSTALLED_APPS =
            COMPONENTS.registerComponentType("installed_apps",
                    builder -> builder.persistent(Codec.STRING.listOf())
                            .networkSynchronized(ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list())));

    private ModDataComponents() {}
}
