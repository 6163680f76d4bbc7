/*
 * Tests the silo multiblock end to end through the Start harness. A player places a station, a
 * silo core and its intake, output and power ports, then uses the core to build and form the ring.
 * The tests check chat replies, block-state properties, capabilities and the linked station's
 * energy and cargo. The static helpers share fixed positions around a south-facing core, and
 * formedSilo() builds that layout and ticks once so that forming and linking have run before a
 * test looks at anything. Capability calls run inside transactions, which must be committed for
 * their changes to stay.
 */
package com.zenrarix.swarmminer.silo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrarix.swarmminer.block.ModBlocks;
import com.zenrarix.swarmminer.client.screen.StationScreen;
import com.zenrarix.swarmminer.example.Start;
import com.zenrarix.swarmminer.item.ModItems;
import com.zenrarix.swarmminer.station.SwarmStationBlockEntity;
import com.zenrarix.swarmminer.station.menu.StationMenu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.TagValueInput;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

import org.junit.jupiter.api.Test;

/** J7 silo build and form, J8 energy and ports, J17 silo item tooltips, J12 silo save. */
class SiloTest {
    // A core facing south at CORE: aperture centred at (0, 64, 12), ring x -2..2, z 10..14.
    private static final BlockPos CORE = new BlockPos(0, 64, 10);
    /**
     * The aperture's middle, two blocks south of CORE; tests read its part value and its hatch
     * OPEN state here.
     */
    private static final BlockPos CENTRE = new BlockPos(0, 64, 12);
    /**
     * About 6.3 blocks from CORE, inside the 16-block link range, so the core built by formedSilo
     * links to this station.
     */
    private static final BlockPos STATION = new BlockPos(6, 64, 12);
    /**
     * The three ports sit in the ring: INTAKE mid-west, OUTPUT mid-east and POWER mid-south, on
     * the edge opposite the core.
     */
    private static final BlockPos INTAKE = new BlockPos(-2, 64, 12);
    private static final BlockPos OUTPUT = new BlockPos(2, 64, 12);
    private static final BlockPos POWER = new BlockPos(0, 64, 14);
    /**
     * The ring's south-east corner; the build fills it with a casing, and tests destroy or replace
     * it to break the ring.
     */
    private static final BlockPos CASING = new BlockPos(2, 64, 14);

    /**
     * The block's facing comes from the player's rotation, as the north-facing test shows.
     * Asserting SUCCESS makes a refused placement fail right here rather than in a later, less
     * obvious assertion.
     */
    private static void place(Start start, Item item, BlockPos pos) {
        start.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
        assertEquals(InteractionResult.SUCCESS, start.player.placeBlock(pos));
    }

    /** The chat lines the player got from message number {@code from} on. */
    private static List<String> said(Start start, int from) {
        // subList needs from <= size. For example, said(start, 1) after three messages returns the
        // second and third.
        List<Component> all = start.player.messages();
        return all.subList(from, all.size()).stream().map(Component::getString).toList();
    }

    /** A station and a south-facing silo with its three ports, built by a creative player and formed. */
    private static Start formedSilo() {
        // Parts are placed one at a time while the player is still in survival mode; infinite
        // materials are switched on only for the build, so the build takes nothing from the
        // inventory.
        Start start = Start.boot();
        place(start, ModBlocks.SWARM_STATION_ITEM.get(), STATION);
        place(start, ModBlocks.SILO_CORE_ITEM.get(), CORE);
        place(start, ModBlocks.SILO_INTAKE_ITEM.get(), INTAKE);
        place(start, ModBlocks.SILO_OUTPUT_ITEM.get(), OUTPUT);
        place(start, ModBlocks.SILO_POWER_ITEM.get(), POWER);
        start.player.setInfiniteMaterials(true);
        start.player.useBlock(CORE);
        // Using the core only builds the ring; the core lights, takes its part states and links to
        // the station on the following tick.
        start.tick(1);
        return start;
    }

    private static int part(Start start, BlockPos pos) {
        return start.overworld.getBlockState(pos).getValue(SiloPart.PART);
    }

    /**
     * The cast is unchecked and erased, so a wrong target type fails with ClassCastException where
     * the caller assigns the result, not inside this method.
     */
    @SuppressWarnings("unchecked")
    private static <T> T at(Start start, BlockPos pos) {
        return (T) start.overworld.getBlockEntity(pos);
    }

    /**
     * An empty slot counts as 0.
     */
    private static int held(Start start, int slot) {
        return start.player.getInventory().getItem(slot).getCount();
    }

    @Test
    void usingTheCoreBuildsFormsAndLinksTheSilo() {
        Start start = Start.boot();
        ServerLevel level = start.overworld;
        place(start, ModBlocks.SWARM_STATION_ITEM.get(), STATION);
        start.player.setYRot(180); // looking north: the aperture lies north of the core
        BlockPos core = new BlockPos(0, 64, 16);
        BlockPos centre = new BlockPos(0, 64, 14);
        BlockPos nearer = new BlockPos(-4, 64, 17); // 4.1 blocks from the core; STATION is 7.2
        BlockPos outOfRange = new BlockPos(0, 64, 33); // 17 blocks, past the link range of 16
        // Three stations compete for the link: STATION at 7.2 blocks, nearer at 4.1 and outOfRange
        // at 17. Only the nearest one in range is linked.
        place(start, ModBlocks.SWARM_STATION_ITEM.get(), outOfRange);
        place(start, ModBlocks.SWARM_STATION_ITEM.get(), nearer);
        place(start, ModBlocks.SILO_CORE_ITEM.get(), core);
        assertEquals(Direction.NORTH, level.getBlockState(core).getValue(SiloCoreBlock.FACING));
        // With no ports placed, the 5x5 footprint needs 9 interior hatches and 16 ring cells less
        // the core, so 15 casings. That leaves 5 of 20 casings and 0 of 9 hatches.
        start.player.getInventory().setItem(1, new ItemStack(ModBlocks.SILO_CASING_ITEM.get(), 20));
        start.player.getInventory().setItem(2, new ItemStack(ModBlocks.SILO_HATCH_ITEM.get(), 9));

        start.player.useBlock(core);
        assertEquals(List.of("Silo built."), said(start, 0));
        assertEquals(5, held(start, 1));
        assertEquals(0, held(start, 2));

        // Lighting and part states only appear after a tick, so the core is checked here and not
        // right after use.
        start.tick(1);
        assertTrue(level.getBlockState(core).getValue(SiloCoreBlock.LIT));
        // One ring corner, (-2, 64, 12), and the aperture centre carry different part values.
        assertEquals(0, part(start, centre.offset(-2, 0, -2)));
        assertEquals(12, part(start, centre));
        SiloCoreBlockEntity silo = at(start, core);
        assertEquals(nearer, silo.stationPos());
        // The link is set on both ends, but only on the chosen station; the two others keep a null
        // silo position.
        assertEquals(core, ((SwarmStationBlockEntity) at(start, nearer)).siloPos());
        assertNull(((SwarmStationBlockEntity) at(start, STATION)).siloPos());
        assertNull(((SwarmStationBlockEntity) at(start, outOfRange)).siloPos());

        // A second use builds nothing. It replies with two lines, and the second is the same
        // status text describe() gives, with 0 fuel because nothing has charged the core.
        start.player.useBlock(core);
        assertEquals(List.of("The silo is already built.", silo.describe().getString()), said(start, 1));
        assertTrue(silo.describe().getString().startsWith("Silo ready. Fuel: 0 / "));
    }

    @Test
    void cablesAndPipesReachStationAndCoreThroughThePorts() {
        Start start = formedSilo();
        ServerLevel level = start.overworld;
        SwarmStationBlockEntity station = at(start, STATION);
        SiloCoreBlockEntity core = at(start, CORE);
        var powerPort = Capabilities.Energy.BLOCK.getCapability(level, POWER, null);
        ItemResource iron = ItemResource.of(new ItemStack(Items.RAW_IRON));
        try (Transaction tx = Transaction.openRoot()) {
            // One cable call moves at most the configured max input (10,000 FE).
            assertEquals(10_000, Capabilities.Energy.BLOCK.getCapability(level, CORE, null).insert(50_000, tx));
            assertEquals(2_000, powerPort.insert(2_000, tx));
            // The intake and output ports both reach the station's cargo, and port slot 0 maps to
            // FIRST_CARGO_SLOT. Inserting 5 and extracting 2 leaves 3 raw iron after the commit.
            assertEquals(5, Capabilities.Item.BLOCK.getCapability(level, INTAKE, null).insert(0, iron, 5, tx));
            assertEquals(2, Capabilities.Item.BLOCK.getCapability(level, OUTPUT, null).extract(0, iron, 2, tx));
            tx.commit();
        }
        assertEquals(2_000, station.energyHandler().getAmountAsLong());
        assertEquals(10_000, core.energyStored());
        ItemStack cargo = station.items().stack(SwarmStationBlockEntity.FIRST_CARGO_SLOT);
        assertTrue(cargo.is(Items.RAW_IRON));
        assertEquals(3, cargo.getCount());
    }

    @Test
    void siloItemsDescribeThemselves() {
        // The boot is needed only so the registered items exist; the returned harness is not used.
        Start.boot();
        List<String> lines = new ArrayList<>();
        for (var item : List.of(ModBlocks.SILO_CORE_ITEM, ModBlocks.SILO_INTAKE_ITEM, ModBlocks.SILO_OUTPUT_ITEM,
                ModBlocks.SILO_POWER_ITEM)) {
            ItemStack stack = new ItemStack(item.get());
            // Every tooltip line is collected into one list, in loop order. The expected list
            // therefore also proves that each item adds exactly one line.
            stack.getItem().appendHoverText(stack, Item.TooltipContext.EMPTY, TooltipDisplay.DEFAULT,
                    line -> lines.add(line.getString()), TooltipFlag.NORMAL);
        }
        assertEquals(List.of("Use to build the silo from the casings and hatches you carry.",
                "Pipes items into the linked station.", "Pipes items out of the linked station.",
                "Cables power into the linked station."), lines);
    }

    @Test
    void savedCoreComesBackAndRechecksOnItsFirstTick() {
        Start start = formedSilo();
        ServerLevel level = start.overworld;
        SiloCoreBlockEntity core = at(start, CORE);
        try (Transaction tx = Transaction.openRoot()) {
            // 4,000 FE goes to the core, and opening the doors then takes 500, which leaves the
            // 3,500 checked after loading.
            assertEquals(4_000, Capabilities.Energy.BLOCK.getCapability(level, CORE, null).insert(4_000, tx));
            tx.commit();
        }
        core.setDoorsOpen(true); // spends the door energy (500); the idle station shuts them on its tick
        // The tag is taken while the ring is whole, so it still records a formed silo after the
        // casing is destroyed.
        CompoundTag saved = core.saveWithFullMetadata(level.registryAccess());

        // While the silo was away a casing went missing.
        level.destroyBlock(CASING, false);
        // A fresh entity is loaded from the tag and swapped in. Loading alone restores the formed
        // flag, open doors, energy and station link as saved, and does not recheck the world.
        SiloCoreBlockEntity loaded = new SiloCoreBlockEntity(CORE, level.getBlockState(CORE));
        loaded.loadCustomOnly(TagValueInput.create(saved));
        level.setBlockEntity(loaded);
        assertTrue(loaded.isFormed());
        assertTrue(loaded.doorsOpen());
        assertEquals(3_500, loaded.energyStored());
        assertEquals(STATION, loaded.stationPos());

        // The first tick rechecks the ring, finds the casing gone, unforms, closes the doors,
        // turns the core off and records RING as the problem.
        start.tick(1);
        assertFalse(loaded.isFormed());
        assertFalse(loaded.doorsOpen());
        assertFalse(level.getBlockState(CORE).getValue(SiloCoreBlock.LIT));
        assertEquals(SiloStructure.Reason.RING, loaded.problem());
    }

    @Test
    void assemblyTakesAllOrNothingAndIsFreeForCreative() {
        Start start = Start.boot();
        ServerLevel level = start.overworld;
        place(start, ModBlocks.SILO_CORE_ITEM.get(), CORE);
        place(start, ModBlocks.SILO_INTAKE_ITEM.get(), INTAKE); // a part already in the ring stays
        // Casings only, no hatches, for the first, failing attempt.
        start.player.getInventory().setItem(1, new ItemStack(ModBlocks.SILO_CASING_ITEM.get(), 10));

        // The intake already in the ring lowers the casing need from 15 to 14. With 10 held, 4
        // casings and all 9 hatches are missing. Nothing is taken and nothing is placed.
        start.player.useBlock(CORE);
        assertEquals(List.of("Not enough parts to build the silo. Still needed:", "- 4x Silo Casing",
                "- 9x Silo Hatch"), said(start, 0));
        assertEquals(10, held(start, 1));
        assertTrue(level.getBlockState(CASING).isAir());

        // Enough parts, but a stone and a hatch in the ring: counted, the first in ring order named.
        start.player.getInventory().setItem(1, new ItemStack(ModBlocks.SILO_CASING_ITEM.get(), 14));
        start.player.getInventory().setItem(2, new ItemStack(ModBlocks.SILO_HATCH_ITEM.get(), 9));
        level.setBlock(CASING, Blocks.STONE.defaultBlockState(), 3);
        level.setBlock(new BlockPos(-2, 64, 13), ModBlocks.SILO_HATCH.get().defaultBlockState(), 3);
        start.player.useBlock(CORE);
        // Messages 0 to 2 came from the first attempt, so the reply starts at index 3; the failed
        // build takes no casings and places no hatch.
        assertEquals(List.of("Blocks in the way: 2, the first at -2, 64, 13."), said(start, 3));
        assertEquals(14, held(start, 1));
        assertTrue(level.getBlockState(CENTRE).isAir());

        level.destroyBlock(CASING, false);
        level.destroyBlock(new BlockPos(-2, 64, 13), false);
        start.player.setInfiniteMaterials(true);
        start.player.useBlock(CORE);
        // With the ring cleared and infinite materials on, the build succeeds, and both held
        // stacks stay at 14 and 9.
        assertEquals(List.of("Silo built."), said(start, 4));
        assertEquals(14, held(start, 1));
        assertEquals(9, held(start, 2));
    }

    @Test
    void partsFollowTheStructureAndOpenTheConsoleOnlyWhileFormed() {
        Start start = formedSilo();
        ServerLevel level = start.overworld;
        SiloCoreBlockEntity core = at(start, CORE);
        // The south-west ring corner, used as the casing to click on.
        BlockPos casing = new BlockPos(-2, 64, 14);

        // Using any casing of a formed silo opens the linked station's console, both as the server
        // menu and as the client screen.
        assertEquals(InteractionResult.SUCCESS, start.player.useBlock(casing));
        assertInstanceOf(StationMenu.class, start.player.containerMenu);
        assertInstanceOf(StationScreen.class, Minecraft.getInstance().screen);
        start.player.closeContainer();

        core.setDoorsOpen(true);
        assertTrue(level.getBlockState(CENTRE).getValue(SiloHatchBlock.OPEN));
        // Breaking one casing and ticking unforms the whole silo. The core goes dark, the hatches
        // close, the centre goes back to LOOSE, casings stop opening the console, and the ports
        // expose no capabilities.
        level.destroyBlock(CASING, false);
        start.tick(1);
        assertFalse(level.getBlockState(CORE).getValue(SiloCoreBlock.LIT));
        assertFalse(level.getBlockState(CENTRE).getValue(SiloHatchBlock.OPEN), "the hatches close with the silo");
        assertEquals(SiloPart.LOOSE, part(start, CENTRE));
        assertEquals("The silo ring is not complete.", core.describe().getString());
        assertEquals(InteractionResult.PASS, start.player.useBlock(casing));
        assertNull(start.player.containerMenu);
        assertNull(Capabilities.Item.BLOCK.getCapability(level, INTAKE, null));
        assertNull(Capabilities.Energy.BLOCK.getCapability(level, POWER, null));

        // A second core in the ring: already built, but it does not form, and using the core says why.
        place(start, ModBlocks.SILO_CORE_ITEM.get(), CASING);
        start.tick(1);
        // Earlier messages are counted first, so said() returns only the two new lines.
        int before = start.player.messages().size();
        start.player.useBlock(CORE);
        assertEquals(List.of("The silo is already built.", "A silo can only have one core."), said(start, before));

        // Putting a plain casing back and ticking re-forms the silo without using the core, and
        // the part values come back.
        level.destroyBlock(CASING, false);
        place(start, ModBlocks.SILO_CASING_ITEM.get(), CASING);
        start.tick(1);
        assertTrue(level.getBlockState(CORE).getValue(SiloCoreBlock.LIT));
        assertEquals(12, part(start, CENTRE));
        assertEquals(20, part(start, casing));
    }

    @Test
    void portsGoOneWayToCargoOnlyAndRollBackUncommitted() {
        Start start = formedSilo();
        ServerLevel level = start.overworld;
        SwarmStationBlockEntity station = at(start, STATION);
        var intake = Capabilities.Item.BLOCK.getCapability(level, INTAKE, null);
        var output = Capabilities.Item.BLOCK.getCapability(level, OUTPUT, null);
        // Each port exposes only its own kind of capability: the power port has no item handler,
        // and the intake has no energy handler.
        assertNull(Capabilities.Item.BLOCK.getCapability(level, POWER, null));
        assertNull(Capabilities.Energy.BLOCK.getCapability(level, INTAKE, null));

        station.items().setStack(0, new ItemStack(ModItems.MODULE_DRONE.get())); // view slot 0 is cargo slot 6
        ItemResource iron = ItemResource.of(new ItemStack(Items.RAW_IRON));
        ItemResource coal = ItemResource.of(new ItemStack(Items.COAL));
        int cargo = SwarmStationBlockEntity.FIRST_CARGO_SLOT;
        try (Transaction tx = Transaction.openRoot()) {
            intake.insert(0, iron, 60, tx);
            // After 60 raw iron, only 4 more fit before the 64 stack limit; the rest of the 10 is
            // refused.
            assertEquals(4, intake.insert(0, iron, 10, tx)); // up to the stack size
            assertEquals(0, intake.insert(0, coal, 1, tx)); // another item in the slot
            // The output port refuses inserts and the intake refuses extracts, so both calls move
            // 0.
            assertEquals(0, output.insert(1, coal, 1, tx));
            assertEquals(0, intake.extract(0, iron, 1, tx));
            tx.commit();
        }
        assertEquals(64, station.items().stack(cargo).getCount());
        assertTrue(station.items().stack(cargo + 1).isEmpty());
        assertTrue(station.items().stack(0).is(ModItems.MODULE_DRONE.get()));

        // The insert reports 5, but the transaction closes without a commit, so it rolls back and
        // cargo slot 7 stays empty.
        try (Transaction tx = Transaction.openRoot()) {
            assertEquals(5, intake.insert(1, coal, 5, tx));
        }
        assertTrue(station.items().stack(cargo + 1).isEmpty());
    }
}
