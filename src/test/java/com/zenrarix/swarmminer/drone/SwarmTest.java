/*
 * Each test boots a game, has the player place a swarm station and a silo core, raises the silo,
 * charges both through their energy capability and switches the station on from its console. It
 * then ticks the world and checks the result: blocks at the ore positions, the station's cargo
 * slots, the silo's stored energy, live drones and their stage, sounds played and notice payloads
 * sent. `run` chains these steps in a fixed order. The spare block is set first and the setup
 * callback runs before power, so the first survey and launch already see both. The other helpers
 * are read-only lookups shared by all tests.
 */
package com.zenrarix.swarmminer.drone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrarix.swarmminer.Config;
import com.zenrarix.swarmminer.block.ModBlocks;
import com.zenrarix.swarmminer.drone.filter.MiningFilter;
import com.zenrarix.swarmminer.entity.ModEntities;
import com.zenrarix.swarmminer.example.Start;
import com.zenrarix.swarmminer.item.ModItems;
import com.zenrarix.swarmminer.network.StationNoticePayload;
import com.zenrarix.swarmminer.silo.SiloCoreBlockEntity;
import com.zenrarix.swarmminer.silo.SiloHatchBlock;
import com.zenrarix.swarmminer.sound.ModSounds;
import com.zenrarix.swarmminer.station.SwarmStationBlockEntity;

import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.IntStream;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.transaction.Transaction;

import org.junit.jupiter.api.Test;

/** J9 swarm, J10 notice, J11 drone removal and J12 drone save, run from the boot. */
class SwarmTest {
    // The boot's two iron ores lie in chunk 0, the only chunk a station without Range modules surveys;
    // the core is placed facing south (yaw 0), so its aperture is centred on HATCH.
    private static final BlockPos STATION = new BlockPos(2, 64, 2);
    private static final BlockPos CORE = new BlockPos(8, 64, 2);
    private static final BlockPos HATCH = new BlockPos(8, 64, 4);
    private static final BlockPos IRON_A = new BlockPos(3, 40, 3);
    private static final BlockPos IRON_B = new BlockPos(5, 41, 2);
    /**
     * Also inside chunk 0, so whatever `run` sets here is surveyed. With default settings stone is
     * left alone, while coal ore or ancient debris become targets depending on filters and
     * modules.
     */
    private static final BlockPos SPARE = new BlockPos(10, 30, 10);
    /**
     * Energy put into the silo core; the silo assertions subtract each block's mining cost and
     * each door move from this figure.
     */
    private static final int FUEL = 20_000;
    /** Enough ticks for one drone to mine both iron ores, wait out its standby and land. */
    private static final int RUN = 700;

    private static void place(Start start, Item item, BlockPos pos) {
        // Replaces whatever the main hand held, so each placement uses exactly the given item.
        start.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
        start.player.placeBlock(pos);
    }

    /** The player places a station and a silo core and raises the silo; both are charged through their capability. */
    private static SwarmStationBlockEntity swarm(Start start) {
        place(start, ModBlocks.SWARM_STATION_ITEM.get(), STATION);
        place(start, ModBlocks.SILO_CORE_ITEM.get(), CORE);
        // Set before `useBlock` on the core, so raising the silo does not hinge on what the player
        // carries.
        start.player.setInfiniteMaterials(true);
        start.player.useBlock(CORE);
        charge(start, CORE, FUEL);
        // The station gets 50,000; the first test checks its energy has fallen below this after
        // the scan and chunk holds.
        charge(start, STATION, 50_000);
        return station(start);
    }

    private static void charge(Start start, BlockPos pos, int amount) {
        // Looked up with a null side; the tests assume a handler exists at both the station and
        // the core.
        EnergyHandler energy = Capabilities.Energy.BLOCK.getCapability(start.overworld, pos, null);
        try (Transaction tx = Transaction.openRoot()) {
            while (amount > 0) amount -= energy.insert(amount, tx);
            // Without the commit, closing the transaction would roll the inserts back and the
            // block would stay empty.
            tx.commit();
        }
    }

    /** Presses the console's power switch (button -1). */
    private static void power(Start start) {
        start.player.useBlock(STATION);
        // Opening the console first makes `containerMenu` the station's menu, so the button click
        // reaches it by its container id.
        start.client.gameMode.handleInventoryButtonClick(start.player.containerMenu.containerId, -1);
        start.player.closeContainer();
    }

    /** Boots, sets {@code spare} at SPARE, lets {@code setup} configure the swarm, switches it on and ticks. */
    private static Start run(Block spare, Consumer<SwarmStationBlockEntity> setup, int ticks) {
        Start start = Start.boot();
        // Placed before the station exists, so the first survey already counts it.
        start.overworld.setBlock(SPARE, spare.defaultBlockState(), Block.UPDATE_ALL);
        // The callback sees the built station before `power`, so filters, modules and cargo are in
        // place when drones first launch.
        setup.accept(swarm(start));
        power(start);
        start.tick(ticks);
        return start;
    }

    private static SwarmStationBlockEntity station(Start start) {
        return (SwarmStationBlockEntity) start.overworld.getBlockEntity(STATION);
    }

    private static SiloCoreBlockEntity silo(Start start) {
        return (SiloCoreBlockEntity) start.overworld.getBlockEntity(CORE);
    }

    private static List<DroneEntity> drones(Start start) {
        // Removed drones are left out, so a drone that has just landed or been discarded no longer
        // counts.
        return start.overworld.entities().stream().filter(e -> e instanceof DroneEntity && !e.isRemoved())
                .map(DroneEntity.class::cast).toList();
    }

    private static int cargo(SwarmStationBlockEntity station, Item item) {
        // Sums across every cargo slot from `FIRST_CARGO_SLOT` up to `SLOTS`, so a catch split
        // over several stacks is counted whole.
        return IntStream.range(SwarmStationBlockEntity.FIRST_CARGO_SLOT, SwarmStationBlockEntity.SLOTS)
                .mapToObj(station.items()::stack).filter(stack -> stack.is(item)).mapToInt(ItemStack::getCount).sum();
    }

    private static void fill(SwarmStationBlockEntity station, Item item) {
        // The `<=` stores one 64-stack more than there are cargo slots, which leaves the cargo
        // brimming.
        for (int i = 0; i <= SwarmStationBlockEntity.CARGO_SLOTS; i++) station.storeCargo(new ItemStack(item, 64));
    }

    private static Block block(Start start, BlockPos pos) {
        return start.overworld.getBlockState(pos).getBlock();
    }

    private static List<StationNoticePayload> notices(ServerPlayer player) {
        // Lists the payloads the server has sent to that player and keeps only station notices, in
        // order.
        return PacketDistributor.sent(player).stream().filter(StationNoticePayload.class::isInstance)
                .map(StationNoticePayload.class::cast).toList();
    }

    private static DroneEntity tickUntilLaden(Start start) {
        // Steps one tick at a time, up to 600, and returns the first drone seen carrying
        // something. This catches it mid-trip, before it lands.
        for (int i = 0; i < 600; i++) {
            start.tick(1);
            for (DroneEntity drone : drones(start)) if (drone.laden()) return drone;
        }
        throw new AssertionError("no drone came to carry anything");
    }

    private static MiningFilter named(String block) {
        return new MiningFilter.BlockFilter(Identifier.withDefaultNamespace(block), false, true);
    }

    @Test
    void swarmMinesTheOreIntoTheStationsCargo() {
        // Forty ticks are enough for the doors to open and one drone to launch, but not for any
        // landing.
        Start start = run(Blocks.STONE, s -> { }, 40);
        SwarmStationBlockEntity station = station(start);
        SiloCoreBlockEntity silo = silo(start);
        assertEquals(1, drones(start).size());
        assertTrue(silo.doorsOpen());
        assertTrue(start.overworld.getBlockState(HATCH).getValue(SiloHatchBlock.OPEN));
        assertTrue(station.energyHandler().getAmountAsLong() < 50_000); // scan and chunk holds are paid

        start.tick(RUN);
        // Backfill is on by default: the holes are filled with the stone beside them.
        assertSame(Blocks.STONE, block(start, IRON_A));
        assertSame(Blocks.STONE, block(start, IRON_B));
        assertEquals(2, cargo(station, Items.RAW_IRON));
        assertTrue(drones(start).isEmpty());
        assertFalse(silo.doorsOpen());
        // Only checks that each of the four sounds was played at least once, in any order.
        assertTrue(start.overworld.sounds().stream().map(sound -> sound.sound()).toList().containsAll(List.of(
                ModSounds.SILO_DOOR_OPEN.get(), ModSounds.DRONE_LAUNCH.get(), ModSounds.DRONE_MINE.get(),
                ModSounds.SILO_DOOR_CLOSE.get())));
        // Two blocks at 60 each and two door moves at 500 each.
        assertEquals(FUEL - 2 * 60 - 2 * 500, silo.energyStored());
        // The ores are gone, so the survey reads nothing: over one second only the chunk holds are paid.
        long held = (long) Math.ceil(station.chunksHeld() * station.cost(Config.CHUNK_LOAD_ENERGY_PER_SECOND.get()));
        assertTrue(held > 0);
        long before = station.energyHandler().getAmountAsLong();
        start.tick(20);
        assertEquals(before - held, station.energyHandler().getAmountAsLong());
        // One more second lets the closing hatch show as shut in its block state.
        start.tick(20);
        assertFalse(start.overworld.getBlockState(HATCH).getValue(SiloHatchBlock.OPEN));
    }

    @Test
    void sweptGroundSendsTheOwnerOneNoticeAndAToast() {
        // The extra 200 ticks after a full run let a survey come back empty, which triggers the
        // notice.
        Start start = run(Blocks.STONE, s -> { }, RUN + 200);
        List<StationNoticePayload> sent = notices(start.player);
        assertEquals(1, sent.size());
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(400, 200);
        start.client.getToastManager().extract(graphics, start.client.font, 400);
        String shown = String.join(" ", graphics.texts().stream().map(GuiGraphicsExtractor.Text::text).toList());
        // The toast's texts are joined with spaces, so the title and body read as one sentence.
        assertTrue(shown.startsWith("Mined out Swarm Station has mined all the ores in range."), shown);
    }

    @Test
    void noticeGoesToNearbyPlayersOnceUntilAFindRearmsIt() {
        Start start = Start.boot();
        // At (−60, 64, −60) this player is about 88 blocks from the station at (2, 64, 2), beyond
        // the 64-block range.
        ServerPlayer far = new ServerPlayer(start.server, start.overworld, UUID.randomUUID(), "Far");
        far.setPos(-60, 64, -60);
        start.server.getPlayerList().placeNewPlayer(far);
        // Set down without a placer, the station has no owner: players within 64 blocks hear it.
        start.overworld.setBlock(STATION, ModBlocks.SWARM_STATION.get().defaultBlockState(), Block.UPDATE_ALL);
        SwarmStationBlockEntity station = swarm(start); // the player's placing is refused there
        power(start);
        start.tick(RUN + 300);
        assertEquals(1, notices(start.player).size());
        assertTrue(notices(far).isEmpty());

        // Coal ore appears only after the first notice. Mining it is a new find that rearms the
        // notice, so the next empty survey sends a second one.
        start.overworld.setBlock(SPARE, Blocks.COAL_ORE.defaultBlockState(), Block.UPDATE_ALL);
        start.tick(RUN);
        assertEquals(1, cargo(station, Items.COAL));
        assertEquals(2, notices(start.player).size());
    }

    @Test
    void dronesOfABrokenStationSpillTheirCargoAndVanish() {
        Start start = run(Blocks.STONE, s -> { }, 0);
        // The drone's block at the moment it first carries ore; its cargo is expected to drop
        // there.
        BlockPos at = tickUntilLaden(start).blockPosition();
        // `true` drops the station's own items; the assertion below looks only at raw iron
        // entities.
        start.overworld.destroyBlock(STATION, true);
        start.tick(1);
        assertTrue(drones(start).isEmpty());
        // Exactly one raw-iron item entity, lying at the laden drone's position.
        assertEquals(List.of(at), start.overworld.entities().stream()
                .filter(e -> e instanceof ItemEntity item && item.getItem().is(Items.RAW_IRON))
                .map(e -> e.blockPosition()).toList());
    }

    @Test
    void savedDroneLoadsTheSameAndFinishesItsTrip() {
        Start start = run(Blocks.STONE, s -> { }, 0);
        DroneEntity drone = tickUntilLaden(start);
        start.tick(2); // it has claimed the second ore
        TagValueOutput out = TagValueOutput.createWithoutContext();
        // Saved without its id, so the tag holds only the drone's own state for `load` to read
        // back.
        drone.saveWithoutId(out);
        var saved = out.buildResult();
        // The original is discarded, so only the loaded copy can finish the trip.
        drone.discard();

        DroneEntity loaded = ModEntities.DRONE.get().create(start.overworld);
        loaded.load(TagValueInput.create(saved));
        TagValueOutput again = TagValueOutput.createWithoutContext();
        loaded.saveWithoutId(again);
        assertEquals(saved, again.buildResult()); // stage, home, dock, target, park slot and cargo
        start.overworld.addFreshEntity(loaded);
        start.tick(RUN);
        // Two raw iron means the loaded drone delivered the first ore and also mined the second
        // ore, which it had claimed.
        assertEquals(2, cargo(station(start), Items.RAW_IRON));
        assertSame(Blocks.STONE, block(start, IRON_B));
    }

    @Test
    void smelterSilkTouchAndBackfillShapeTheCatch() {
        // Slot 0 takes a module; the smelter turns the raw iron into ingots.
        Start start = run(Blocks.STONE, s -> s.items().setStack(0, new ItemStack(ModItems.MODULE_SMELTER.get())), RUN);
        assertEquals(2, cargo(station(start), Items.IRON_INGOT));
        // One module fitted costs 1.15x: 69 to mine and 46 to smelt per block, plus the doors.
        assertEquals(FUEL - 2 * (69 + 46) - 2 * 500, silo(start).energyStored());

        start = run(Blocks.STONE, s -> {
            s.setSilkTouch(true);
            s.setBackfill(false);
        }, RUN);
        // Silk touch yields the ore block itself, and with backfill off the mined hole stays air.
        assertEquals(2, cargo(station(start), Items.IRON_ORE));
        assertTrue(start.overworld.getBlockState(IRON_A).isAir());
    }

    @Test
    void filtersInverseAndTheAncientRuleChooseWhatIsMined() {
        // Collect-all off puts the list in charge; inverse mines what it does not name (here only the iron).
        Start start = run(Blocks.COAL_ORE, s -> {
            // The list is replaced inside `editFilters`. Coal ore, stone and dirt are named, plus
            // a mod-wide filter over this mod's blocks.
            s.editFilters(() -> s.filters().replaceAll(List.of(named("coal_ore"), named("stone"), named("dirt"),
                    new MiningFilter.ModFilter("swarmminer", true))));
            s.setCollectAll(false);
            s.setInverse(true);
        }, 500);
        assertSame(Blocks.STONE, block(start, IRON_A));
        assertSame(Blocks.STONE, block(start, IRON_B));
        // Coal ore is named, so inverse leaves it standing; only the unnamed iron ore is mined.
        assertSame(Blocks.COAL_ORE, block(start, SPARE));

        // Ancient debris waits for the Ancient module.
        start = run(Blocks.ANCIENT_DEBRIS, s -> { }, RUN);
        assertEquals(2, cargo(station(start), Items.RAW_IRON));
        assertSame(Blocks.ANCIENT_DEBRIS, block(start, SPARE));
        // Fitting the module afterwards makes the next survey take the debris, which backfill then
        // replaces with stone.
        station(start).items().setStack(0, new ItemStack(ModItems.MODULE_ANCIENT.get()));
        start.tick(RUN);
        assertSame(Blocks.STONE, block(start, SPARE));
    }

    @Test
    void fullCargoParksTheDroneUntilThereIsRoom() {
        // The cargo is filled before power, so the first drone comes home with nowhere to unload.
        Start start = run(Blocks.STONE, s -> fill(s, Items.COBBLESTONE), RUN);
        SwarmStationBlockEntity station = station(start);
        List<DroneEntity> out = drones(start);
        assertEquals(1, out.size());
        assertEquals(DroneEntity.Stage.PARKED, out.getFirst().stage());
        assertTrue(out.getFirst().laden());
        // Emptying a single slot is enough room for the waiting drone to unload and land.
        station.items().setStack(SwarmStationBlockEntity.FIRST_CARGO_SLOT, ItemStack.EMPTY);
        start.tick(40);
        assertTrue(drones(start).isEmpty());
        assertEquals(2, cargo(station, Items.RAW_IRON));
    }

    @Test
    void dronesAreRecalledBySlotLossAndSwitchOff() {
        // With one Drone module two drones fly; sixty ticks puts both in the air before any mining
        // is done.
        Start start = run(Blocks.STONE, s -> s.items().setStack(0, new ItemStack(ModItems.MODULE_DRONE.get())), 60);
        assertEquals(2, drones(start).size());
        // Without the Drone module only park slot 0 is left: the drone in slot 1 turns home.
        station(start).items().setStack(0, ItemStack.EMPTY);
        // A single tick is enough for the slot loss to send one drone home.
        start.tick(1);
        assertEquals(1, drones(start).stream().filter(d -> d.stage() == DroneEntity.Stage.RETURNING).count());
        // The second switch press turns the station off, which recalls the remaining drone too.
        power(start);
        start.tick(1);
        assertTrue(drones(start).stream().allMatch(d -> d.stage() == DroneEntity.Stage.RETURNING));
        start.tick(400);
        assertTrue(drones(start).isEmpty());
        // Both ores are still in place, so the recalled drones mined nothing.
        assertSame(Blocks.IRON_ORE, block(start, IRON_A));
        assertSame(Blocks.IRON_ORE, block(start, IRON_B));
    }

    @Test
    void alertsReportWhatKeepsTheSwarmIdle() {
        Start start = Start.boot();
        place(start, ModBlocks.SWARM_STATION_ITEM.get(), STATION);
        SwarmStationBlockEntity station = station(start);
        // Enabled directly, without a silo or charge, so the alerts show what is missing.
        station.setEnabled(true);
        assertEquals(2 | 4, station.alerts()); // no power, no silo
        swarm(start);
        // Emptying the silo leaves a formed silo with no fuel, which shows up as its own alert
        // bit.
        silo(start).drain(FUEL);
        start.tick(2);
        assertEquals(0x10, station.alerts()); // silo without fuel: nothing launches
        assertTrue(drones(start).isEmpty());
        charge(start, CORE, FUEL);
        start.tick(RUN);
        assertEquals(8, station.alerts()); // nothing left to mine
        fill(station, Items.RAW_IRON);
        // A full cargo adds bit 1 on top of "nothing left to mine".
        assertEquals(1 | 8, station.alerts());
        station.setEnabled(false);
        // Switching off clears the idle bit 8 but leaves the full-cargo bit 1.
        assertEquals(1, station.alerts());
    }
}
