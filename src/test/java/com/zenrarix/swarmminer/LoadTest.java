/*
 * Boots the example host and checks what loading left behind: entry counts per registry within the
 * mod's namespace, the payload count, the station ticket controller, and the single common config.
 * It also checks the energy capabilities of a placed station and a fresh tablet, and the creative
 * tab's exact order. Both tests call Start.boot; loading runs once per process, so they share the
 * registrations while each gets a fresh server and levels.
 */
package com.zenrarix.swarmminer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrarix.swarmminer.block.ModBlocks;
import com.zenrarix.swarmminer.example.Start;
import com.zenrarix.swarmminer.item.ModItems;
import com.zenrarix.swarmminer.station.SwarmStationBlockEntity;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.transfer.access.ItemAccess;

import org.junit.jupiter.api.Test;

/** J1 and J2: the mod loads on the host and shows its creative tab. */
class LoadTest {

    @Test
    void loadingFillsEveryRegisterAndBinding() {
        Start start = Start.boot();
        // Only ids in the mod's namespace are counted, so vanilla entries in the same registries
        // don't affect these numbers.
        Map<ResourceKey<? extends Registry<?>>, Integer> wanted = Map.of(Registries.BLOCK, 7, Registries.ITEM, 19,
                Registries.BLOCK_ENTITY_TYPE, 3, Registries.MENU, 1, Registries.ENTITY_TYPE, 1,
                Registries.SOUND_EVENT, 4, Registries.DATA_COMPONENT_TYPE, 3, Registries.CREATIVE_MODE_TAB, 1);
        // The count is widened to long to match stream count(); the registry key doubles as the
        // failure message, because Map.of gives no fixed iteration order.
        wanted.forEach((key, count) -> assertEquals((long) count, BuiltInRegistries.byKey(key).keySet().stream()
                .filter(id -> id.getNamespace().equals(SwarmMiner.MODID)).count(), key.toString()));
        // Twelve payload types is the total the mod registered while loading.
        assertEquals(12, PayloadRegistrar.registered().size());
        // The station's ticket controller must be among the controllers collected from the
        // RegisterTicketControllersEvent during load.
        assertTrue(Start.ticketControllers().stream()
                .anyMatch(c -> c.id().equals(Identifier.fromNamespaceAndPath("swarmminer", "station"))));
        // The container must hold exactly one config: COMMON, built on Config.SPEC.
        assertEquals(List.of(new ModConfig(ModConfig.Type.COMMON, Config.SPEC, Start.container())),
                Start.container().configs());

        BlockPos pos = new BlockPos(0, 64, 0);
        // Setting the block makes the level create the station's block entity through
        // SwarmStationBlock.newBlockEntity.
        start.overworld.setBlock(pos, ModBlocks.SWARM_STATION.get().defaultBlockState(), Block.UPDATE_ALL);
        SwarmStationBlockEntity station = (SwarmStationBlockEntity) start.overworld.getBlockEntity(pos);
        // assertSame requires the lookup to return the very handler object the station exposes,
        // with a null side.
        assertSame(station.energyHandler(), Capabilities.Energy.BLOCK.getCapability(start.overworld, pos, null));
        ItemStack tablet = new ItemStack(ModItems.SWARM_TABLET.get());
        // Any fresh tablet stack must already offer an energy capability, with no data set on it.
        assertNotNull(Capabilities.Energy.ITEM.getCapability(tablet, ItemAccess.forStack(tablet)));
    }

    @Test
    void creativeTabListsItsEntriesInOrder() {
        Start.boot();
        // Only the items are compared, so counts and components on the displayed stacks are
        // ignored.
        List<Item> shown = SwarmMiner.TAB.get().getDisplayItems().stream().map(ItemStack::getItem).toList();
        // Eighteen entries: the station, the tablet, six cards, five modules and five silo items.
        assertEquals(List.of(ModBlocks.SWARM_STATION_ITEM.get(), ModItems.SWARM_TABLET.get(),
                ModItems.CARD_INVENTORY.get(), ModItems.CARD_COMMAND.get(), ModItems.CARD_LOGIC.get(),
                ModItems.CARD_CARTOGRAPHY.get(), ModItems.CARD_SENSORS.get(), ModItems.CARD_NETWORK.get(),
                ModItems.MODULE_DRONE.get(), ModItems.MODULE_SPEED.get(), ModItems.MODULE_RANGE.get(),
                ModItems.MODULE_SMELTER.get(), ModItems.MODULE_ANCIENT.get(), ModBlocks.SILO_CORE_ITEM.get(),
                ModBlocks.SILO_CASING_ITEM.get(), ModBlocks.SILO_HATCH_ITEM.get(), ModBlocks.SILO_INTAKE_ITEM.get(),
                ModBlocks.SILO_OUTPUT_ITEM.get()), shown);
    }
}
