/*
 * Boots the host and checks that both client renderers copy their frame values from what they
 * draw. The drone renderer's tilt must equal DroneEntity.tilt at the same partial tick. The silo
 * door renderer's open fraction must equal the core's previous and current door progress,
 * interpolated.
 */
package com.zenrarix.swarmminer.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrarix.swarmminer.block.ModBlocks;
import com.zenrarix.swarmminer.client.render.DroneRenderer;
import com.zenrarix.swarmminer.client.render.SiloDoorRenderer;
import com.zenrarix.swarmminer.drone.DroneEntity;
import com.zenrarix.swarmminer.entity.ModEntities;
import com.zenrarix.swarmminer.example.Start;
import com.zenrarix.swarmminer.silo.SiloCoreBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** J19: the client draws drones and silo doors from what the entity and the core report. */
class RenderTest {

    @Test
    void renderersTakeTiltAndDoorProgress() {
        Start start = Start.boot();
        Minecraft client = start.client;

        // A drone as the client sees it: the server's positions arrive and it leans into the move.
        DroneEntity drone = new DroneEntity(ModEntities.DRONE.get(), client.level);
        // The drone starts on the client level, at x 0.5.
        drone.setPos(0.5, 70, 0.5);
        for (int i = 1; i <= 6; i++) {
            // Each of the six steps moves the target 0.3 along x, so the last target is x 2.3, and
            // each tick moves the drone toward it, which is what makes it lean.
            drone.getInterpolation().interpolateTo(new Vec3(0.5 + i * 0.3, 70, 0.5));
            drone.tick();
        }
        var droneRenderer = assertInstanceOf(DroneRenderer.class, client.getEntityRenderDispatcher().getRenderer(drone));
        // A partial tick of 0.5 samples halfway between the last two ticks.
        DroneRenderer.State state = droneRenderer.createRenderState(drone, 0.5F);
        assertTrue(state.tilt > 0, "a moving drone leans");
        // Exact equality holds because both values come from tilt with the same partial tick.
        assertEquals(drone.tilt(0.5F), state.tilt);

        // A formed silo whose doors are opening.
        BlockPos core = new BlockPos(0, 64, 8);
        start.overworld.setBlock(core, ModBlocks.SILO_CORE.get().defaultBlockState(), Block.UPDATE_ALL);
        // Infinite materials let the build raise the silo without the player holding any parts.
        start.player.setInfiniteMaterials(true);
        start.player.useBlock(core);
        // One tick after the use lets the core see the finished structure and report it formed.
        start.tick(1);
        SiloCoreBlockEntity silo = (SiloCoreBlockEntity) start.overworld.getBlockEntity(core);
        assertTrue(silo.isFormed());
        silo.setDoorsOpen(true);
        // After ten ticks the doors must still be moving, since the check below requires an open
        // fraction strictly between 0 and 1.
        start.tick(10);
        var doorRenderer = assertInstanceOf(SiloDoorRenderer.class,
                client.getBlockEntityRenderDispatcher().getRenderer(silo));
        SiloDoorRenderer.State doors = doorRenderer.createRenderState();
        // The camera position plays no part in the door fraction, so Vec3.ZERO is enough.
        doorRenderer.extractRenderState(silo, doors, 0.5F, Vec3.ZERO);
        // A 1e-6 tolerance allows for float rounding between the test's lerp and the renderer's.
        assertEquals(Mth.lerp(0.5F, silo.previousDoorProgress(), silo.doorProgress()), doors.open, 1e-6);
        assertTrue(doors.open > 0 && doors.open < 1);
    }
}
