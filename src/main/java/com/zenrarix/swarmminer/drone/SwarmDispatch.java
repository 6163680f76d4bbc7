package com.zenrarix.swarmminer.drone;

import com.zenrarix.swarmminer.Config;
import com.zenrarix.swarmminer.entity.ModEntities;
import com.zenrarix.swarmminer.item.ModuleItem;
import com.zenrarix.swarmminer.silo.SiloCoreBlockEntity;
import com.zenrarix.swarmminer.station.SwarmStationBlockEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/** Turns mining time into drones. Each tick an online station surveys for work and, while {@code deployed < maxDrones}
 *  and the silo holds enough energy for one block, launches one drone toward the next claimed target. */
public final class SwarmDispatch {

    private static final int RECOUNT_INTERVAL = 20;

    public static void tick(ServerLevel level, SwarmStationBlockEntity station) {
        SiloCoreBlockEntity silo = silo(level, station);
        // The doors stay open while any drone is out. The counts are a world scan, so they are refreshed only on the
        // recount beat rather than every tick.
        if ((level.getGameTime() + station.getBlockPos().asLong()) % RECOUNT_INTERVAL == 0) {
            // Adding the packed block position staggers stations across the 20-tick beat so they
            // don't all scan on the same tick. A negative sum still reaches zero once per cycle.
            List<DroneEntity> out = drones(level, station);
            station.setDronesDeployed(out.size());
            station.setDronesWaiting((int) out.stream()
                    .filter(drone -> drone.stage() == DroneEntity.Stage.WAITING).count());
        }
        // This runs before the online check, so the doors keep following the drone count even
        // while the station is offline.
        if (silo != null) silo.setDoorsOpen(station.dronesDeployed() > 0);

        // Reconcile the chunk claim against the current module count before anything else reads it.
        station.refreshChunks();

        // An offline station keeps its counts and doors current but pays nothing, surveys nothing
        // and launches nothing.
        if (!station.isOnline()) return;

        // Holding chunks costs energy every second.
        if ((level.getGameTime() + station.getBlockPos().asLong()) % 20L == 0 && station.chunksHeld() > 0) {
            // Rounds up once over the total: 3 chunks at 2.5 each drain 8, not 3 × 3 = 9.
            station.drain((long) Math.ceil(station.chunksHeld()
                    * station.cost(Config.CHUNK_LOAD_ENERGY_PER_SECOND.get())));
        }

        survey(level, station);
        station.watchForExhaustion(level);

        if (silo != null) launch(level, station, silo);
    }

    /** Advances the station's survey and charges energy for every section searched this tick. */
    private static void survey(ServerLevel level, SwarmStationBlockEntity station) {
        // Returns how many sections were searched this tick, which may be 0.
        int searched = station.survey().tick(level, station.getBlockPos(), station.chunkRadius(),
                Config.SCAN_SECTIONS_PER_TICK.get(), station.mining());
        if (searched > 0) {
            station.drain((long) Math.ceil(searched * station.cost(Config.SCAN_ENERGY_PER_SECTION.get())));
        }
    }

    private static void launch(ServerLevel level, SwarmStationBlockEntity station, SiloCoreBlockEntity silo) {
        // At capacity, or the silo is not formed: a later tick decides.
        if (!silo.isFormed() || station.dronesDeployed() >= station.maxDrones()) return;
        // Hold off while any drone is waiting.
        if (station.dronesWaiting() > 0) return;
        // This only checks that one block's price is stored. Nothing is drained here.
        if (silo.energyStored() < blockPrice(station)) return;

        // Claim the next target relative to the silo's aperture, where the drone sets out from.
        BlockPos dock = silo.apertureCentre();
        BlockPos target = station.survey().claim(level, dock, station.mining());
        if (target == null) return; // the survey has found nothing worth mining yet

        DroneEntity drone = new DroneEntity(ModEntities.DRONE.get(), level);
        // The drone appears one block above the aperture centre.
        Vec3 from = Vec3.atCenterOf(dock).add(0, 1, 0);
        drone.setPos(from.x, from.y, from.z);
        // Passes the deployed count from before this launch.
        drone.launch(station.getBlockPos(), dock, target, station.dronesDeployed());
        level.addFreshEntity(drone);
        // Counted at once so the next tick respects maxDrones before a recount can see the new
        // entity.
        station.setDronesDeployed(station.dronesDeployed() + 1);
    }

    /** What one block costs to mine, the smelt included when a smelter module is fitted. The launch requires enough to cover this. */
    public static int blockPrice(SwarmStationBlockEntity station) {
        double price = station.cost(Config.DRONE_ENERGY_PER_BLOCK_MINED.get());
        if (station.modules(ModuleItem.Kind.SMELTER) > 0) {
            price += station.cost(Config.SMELT_ENERGY_PER_ITEM.get());
        }
        // Rounded up after summing: 10.2 + 4.5 = 14.7 costs 15.
        return (int) Math.ceil(price);
    }

    /** Count by asking the world rather than tracking spawns and deaths, so it can never drift out of sync. */
    private static int count(ServerLevel level, SwarmStationBlockEntity station) {
        return drones(level, station).size();
    }

    /** Every drone this station has out: the drones around it whose {@link DroneEntity#home()} is this station. */
    public static List<DroneEntity> drones(ServerLevel level, SwarmStationBlockEntity station) {
        BlockPos pos = station.getBlockPos();
        // A radius of 2 gives 2 × 16 + 32 = 64 blocks each way horizontally. Vertically the box
        // spans the full build height plus 8.
        double reach = station.chunkRadius() * 16.0 + 32.0;
        AABB box = new AABB(pos.getX() - reach, level.getMinY() - 8, pos.getZ() - reach,
                pos.getX() + reach, level.getMaxY() + 8, pos.getZ() + reach);
        // Only drones whose home equals this position count. A drone outside the box is not seen.
        return level.getEntities(ModEntities.DRONE.get(), box, drone -> pos.equals(drone.home()));
    }

    private static @Nullable SiloCoreBlockEntity silo(ServerLevel level, SwarmStationBlockEntity station) {
        BlockPos pos = station.siloPos();
        // A silo in an unloaded chunk reads as absent rather than being looked up.
        if (pos == null || !level.isLoaded(pos)) return null;
        return level.getBlockEntity(pos) instanceof SiloCoreBlockEntity core ? core : null;
    }

    private SwarmDispatch() {}
}
