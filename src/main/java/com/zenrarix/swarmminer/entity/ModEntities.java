/*
 * Registers the mod's single entity type, the drone, through a deferred register under the
 * swarmminer namespace, so DRONE only resolves after that register has been attached to the mod
 * event bus and registration has run.
 */
package com.zenrarix.swarmminer.entity;

import com.zenrarix.swarmminer.drone.DroneEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Entity types. */
public final class ModEntities {
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "swarmminer");

    /**
     * Builds a 0.45-block square hitbox in the MISC category with no loot table, tracked by
     * clients within 6 chunks and synced every tick; the builder receives the registry id and
     * turns it into the resource key that build requires.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<DroneEntity>> DRONE = ENTITIES.register("drone",
            id -> EntityType.Builder.of(DroneEntity::new, MobCategory.MISC)
                    .sized(0.45f, 0.45f)
                    .noLootTable()
                    .clientTrackingRange(6)
                    .updateInterval(1)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, id)));

    private ModEntities() {}
}
