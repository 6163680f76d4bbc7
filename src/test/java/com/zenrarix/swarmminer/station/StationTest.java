/*
 * Tests the swarm station through both the server-side player and the client screen of the Start
 * harness: placing, powering, chunk holds, the console tabs, module slots, filter editing,
 * breaking, saving, and the server's checks on client payloads. JUnit makes a new instance for
 * each test, so the field initializer gives every test a fresh harness. Screen clicks are given in
 * panel coordinates and shifted by LEFT and TOP, and open() must come before any click so that the
 * screen exists and its boot animation has ended. held() counts the level's tickets owned by the
 * station position, which is how chunk holds are observed.
 */
package com.zenrarix.swarmminer.station;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrarix.swarmminer.Config;
import com.zenrarix.swarmminer.block.ModBlocks;
import com.zenrarix.swarmminer.block.SwarmStationBlock;
import com.zenrarix.swarmminer.client.ThemeState;
import com.zenrarix.swarmminer.client.screen.StationScreen;
import com.zenrarix.swarmminer.drone.filter.MiningFilter.BlockFilter;
import com.zenrarix.swarmminer.drone.filter.MiningFilter.ModFilter;
import com.zenrarix.swarmminer.drone.filter.MiningFilter.TagFilter;
import com.zenrarix.swarmminer.example.Start;
import com.zenrarix.swarmminer.item.ModItems;
import com.zenrarix.swarmminer.item.ModuleItem;
import com.zenrarix.swarmminer.network.FilterActionPayload;
import com.zenrarix.swarmminer.network.RenameStationPayload;
import com.zenrarix.swarmminer.station.menu.StationMenu;

import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.TagValueInput;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.transfer.transaction.Transaction;

import org.junit.jupiter.api.Test;

/** J3, J4, J5, J6, J11 and J12 (station): the station placed, used, fitted, programmed, broken and saved. */
class StationTest {
    /** The panel's corner on the stand-in window; clicks below are panel coordinates. */
    private static final int LEFT = (Minecraft.WIDTH - 220) / 2, TOP = (Minecraft.HEIGHT - 222) / 2;
    /**
     * HOTBAR_0 is the menu slot index of the first hotbar slot, and ENTER is the key code given to
     * keyPressed.
     */
    private static final int HOTBAR_0 = 51, ENTER = 257;
    private final Start start = Start.boot();

    /**
     * Unlike the silo tests' helper, this does not assert the placement result; if no station was
     * placed, the cast fails.
     */
    private SwarmStationBlockEntity place(BlockPos pos) {
        start.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModBlocks.SWARM_STATION_ITEM.get()));
        start.player.placeBlock(pos);
        return (SwarmStationBlockEntity) start.overworld.getBlockEntity(pos);
    }

    private void charge(BlockPos pos) {
        try (Transaction tx = Transaction.openRoot()) {
            // 7,000 FE is committed; the saved-station test reads back all of it, so it is enough
            // to run the station.
            Capabilities.Energy.BLOCK.getCapability(start.overworld, pos, null).insert(7_000, tx);
            tx.commit();
        }
    }

    /** Uses the station and waits out the screen's boot animation. */
    private void open(BlockPos pos) throws InterruptedException {
        start.player.useBlock(pos);
        assertInstanceOf(StationScreen.class, start.client.screen);
        // The boot animation runs on real time, not game ticks, so the test sleeps before it
        // clicks.
        Thread.sleep(350);
        start.tick(1);
    }

    private StationMenu clientMenu() {
        return (StationMenu) start.client.player.containerMenu;
    }

    private void click(int x, int y, boolean shift) {
        // The fourth argument carries the shift modifier as 1 and no modifiers as 0; the button is
        // always 0.
        start.client.screen.mouseClicked(new MouseButtonEvent(LEFT + x, TOP + y, 0, shift ? 1 : 0), false);
    }

    private void click(int x, int y) { click(x, y, false); }

    private void clickSlot(int slot, boolean shift) {
        var s = clientMenu().slots.get(slot);
        // Slot coordinates are a slot's corner, so adding 8 lands in the middle of the 16-pixel
        // slot.
        click(s.x + 8, s.y + 8, shift);
    }

    /**
     * Tab buttons are 52 wide from x 6, and adding 26 hits the middle; for example, tab(2) clicks
     * x 136, y 30.
     */
    private void tab(int tab) { click(6 + tab * 52 + 26, 30); }

    private void type(String text) {
        text.chars().forEach(c -> start.client.screen.charTyped(new CharacterEvent((char) c)));
    }

    private List<String> shown() {
        return start.client.renderScreen().texts().stream().map(t -> t.text()).toList();
    }

    /** Presses the console's power switch, as the player would. */
    private void power(BlockPos pos) {
        start.player.useBlock(pos);
        // The click goes through the client game mode, so it reaches the server's menu as a real
        // button press would; the menu is then closed so that later uses start fresh.
        start.client.gameMode.handleInventoryButtonClick(start.player.containerMenu.containerId, StationMenu.BUTTON_POWER);
        start.player.closeContainer();
    }

    private long held(BlockPos pos) {
        return start.overworld.tickets().stream().filter(t -> t.owner().equals(pos)).count();
    }

    private int count(Item item, int slots) {
        var inv = start.player.getInventory();
        // Sums the given item over slots 0 to slots-1; 36 covers the whole inventory and 9 only
        // the hotbar.
        return IntStream.range(0, slots).map(i -> inv.getItem(i).is(item) ? inv.getItem(i).getCount() : 0).sum();
    }

    private void give(int slot, Item item, int count) {
        start.player.getInventory().setItem(slot, new ItemStack(item, count));
    }

    /** The Swarm tab's keep-loaded box sits under the wrapped no-silo note. */
    private void keepLoaded() {
        // The note wraps at 196 pixels, with 10 pixels per line. With 2 lines, the box is clicked
        // at y 195.
        int noteLines = start.client.font.split(Component.translatable("gui.swarmminer.no_silo"), 196).size();
        click(16, 175 + noteLines * 10);
    }

    @Test
    void placingTheStationOwnsRegistersHoldsAndLights() {
        BlockPos pos = new BlockPos(2, 64, 1);
        var station = place(pos);
        assertEquals(start.player.getUUID(), station.owner());
        assertEquals(List.of(station), StationRegistry.all(start.overworld, pos));
        assertEquals(1, held(pos), "onLoad holds the station's own chunk");

        charge(pos);
        // Switching on needs stored energy, so charge() comes first. The lit state shows only
        // after a tick.
        power(pos);
        start.tick(1);
        assertTrue(start.overworld.getBlockState(pos).getValue(SwarmStationBlock.LIT));
        power(pos);
        start.tick(1);
        assertFalse(start.overworld.getBlockState(pos).getValue(SwarmStationBlock.LIT));
        assertEquals(0, held(pos), "a switched-off station holds nothing");

        // With no player in the nether, only the station's own hold keeps its chunk ticking.
        start.nether.setBlock(pos, ModBlocks.SWARM_STATION.get().defaultBlockState(), Block.UPDATE_ALL);
        // Energy and the enabled flag are set directly here, since no console is opened in the
        // nether.
        var away = (SwarmStationBlockEntity) start.nether.getBlockEntity(pos);
        away.energyHandler().set(7_000);
        away.setEnabled(true);
        start.tick(1);
        assertTrue(start.nether.getBlockState(pos).getValue(SwarmStationBlock.LIT));
    }

    @Test
    void consoleSwitchesTabsPowerKeepLoadedNameAndTheme() throws InterruptedException {
        BlockPos pos = new BlockPos(2, 64, -1);
        var station = place(pos);
        charge(pos);
        open(pos);
        assertEquals(pos, clientMenu().stationPos());

        click(205, 14); // power switch
        assertTrue(station.isEnabled());
        start.tick(1);
        // Switching on from the console shows "Online" after a tick.
        assertTrue(shown().containsAll(List.of("Online", "0 / 1")));
        // Keep-loaded starts on, and this click turns it off on the server.
        keepLoaded();
        assertFalse(station.isHoldingChunk());
        click(20, 48); // name box
        // Typed characters rename the station on the server right away; no Enter is pressed.
        type("Deep Mine");
        assertEquals("Deep Mine", station.stationName());
        var theme = ThemeState.get();
        // The theme lives in the static ThemeState, so it is put back afterwards to keep later
        // tests unaffected.
        click(191, 14);
        assertNotEquals(theme, ThemeState.get());
        ThemeState.set(theme);

        // The fourth tab's log shows one line per power change.
        tab(3);
        assertTrue(shown().contains("Station online."));
        click(205, 14);
        start.tick(1);
        assertTrue(shown().contains("Station offline."));
    }

    @Test
    void modulesGoInByShiftClickAndChangeTheStation() throws InterruptedException {
        BlockPos pos = new BlockPos(-2, 64, 1);
        var station = place(pos);
        charge(pos);
        station.setEnabled(true);
        give(0, ModItems.MODULE_RANGE.get(), 3);
        open(pos);
        tab(2);
        // Three Range modules are offered, but the slot takes only 2 and 1 stays in the inventory.
        // After a tick, radius 2 holds (2*2+1)^2 = 25 chunk tickets.
        clickSlot(HOTBAR_0, true);
        assertEquals(2, station.items().stack(0).getCount(), "Range stops at the configured radius");
        assertEquals(1, count(ModItems.MODULE_RANGE.get(), 36));
        start.tick(1);
        assertEquals(2, station.chunkRadius());
        assertEquals(25, held(pos));

        // Shift-clicking module slot 0 returns both modules, and the station falls back to holding
        // only its own chunk.
        clickSlot(0, true); // and back out
        start.tick(1);
        assertTrue(station.items().stack(0).isEmpty());
        assertEquals(3, count(ModItems.MODULE_RANGE.get(), 36));
        assertEquals(1, held(pos));
    }

    @Test
    void programTabAddsTogglesAndSwitchesAndResetsTheSurvey() throws InterruptedException {
        BlockPos pos = new BlockPos(2, 64, 3);
        var station = place(pos);
        charge(pos);
        station.setEnabled(true);
        // Forty ticks give the survey time to find the boot's iron, so the reset below can be
        // seen.
        start.tick(40);
        assertTrue(station.survey().knownCount() > 0, "the survey found the boot's iron");
        open(pos);
        tab(1);

        // The new ModFilter goes after the default c:ores tag filter. Changing the filters clears
        // the survey's known count and progress.
        click(204, 75); // + New filter, then Mod
        click(60, 116);
        type("minecraft");
        start.client.screen.keyPressed(new KeyEvent(ENTER));
        assertEquals(List.of(new TagFilter("c:ores", true), new ModFilter("minecraft", true)), station.filters().filters());
        assertEquals(0, station.survey().knownCount());
        assertEquals(0f, station.survey().progress());
        click(180, 117); // the second card's on/off pill
        assertFalse(station.filters().filters().get(1).enabled());
        click(20, 48); // collect all
        assertFalse(station.collectAll());
    }

    @Test
    void breakingTheStationDropsItsContentsAndLeavesTheRegistry() {
        BlockPos pos = new BlockPos(-2, 64, -1);
        var station = place(pos);
        station.items().setStack(0, new ItemStack(ModItems.MODULE_SPEED.get(), 2));
        station.storeCargo(new ItemStack(Items.RAW_IRON, 70));
        start.overworld.destroyBlock(pos, true);

        // Drops are summed by item, because the 70 raw iron can come out in more than one stack.
        List<ItemStack> drops = start.overworld.entities().stream()
                .filter(e -> e instanceof ItemEntity).map(e -> ((ItemEntity) e).getItem()).toList();
        for (var want : List.of(new ItemStack(ModBlocks.SWARM_STATION_ITEM.get()),
                new ItemStack(ModItems.MODULE_SPEED.get(), 2), new ItemStack(Items.RAW_IRON, 70))) {
            assertEquals(want.getCount(), drops.stream().filter(s -> s.is(want.getItem())).mapToInt(ItemStack::getCount).sum());
        }
        // Breaking the block also removes the station from the registry and releases all its
        // tickets.
        assertTrue(StationRegistry.all(start.overworld, pos).isEmpty());
        assertEquals(0, held(pos));

        // A level that unloads forgets its stations.
        BlockPos other = new BlockPos(-3, 64, -2);
        place(other);
        assertEquals(1, StationRegistry.all(start.overworld, other).size());
        // Stopping the server unloads the level, and that clears the level's stations.
        start.server.stop();
        assertTrue(StationRegistry.all(start.overworld, other).isEmpty());
    }

    @Test
    void savedStationLoadsBackTheSame() {
        BlockPos pos = new BlockPos(3, 64, -3);
        var station = place(pos);
        charge(pos);
        station.items().setStack(1, new ItemStack(ModItems.MODULE_SMELTER.get()));
        station.storeCargo(new ItemStack(Items.RAW_GOLD, 5));
        station.setStationName("North");
        station.setEnabled(true);
        // Each flag is set so that a load using defaults would not match the expected list.
        station.setHoldingChunk(false);
        station.setCollectAll(false);
        station.setInverse(true);
        station.setSilkTouch(true);
        station.setSmeltAll(false);
        station.editFilters(() -> station.filters().add(new ModFilter("minecraft", false)));
        station.editFilters(() -> station.smeltFilters().add(
                new BlockFilter(Identifier.withDefaultNamespace("iron_ore"), true, true)));
        station.attachSilo(new BlockPos(3, 64, 3));
        var saved = station.saveWithFullMetadata(start.overworld.registryAccess());

        var loaded = new SwarmStationBlockEntity(pos, start.overworld.getBlockState(pos));
        // loadCustomOnly reads the tag without moving the entity, so the position passed to the
        // constructor stands.
        loaded.loadCustomOnly(TagValueInput.create(saved));
        assertEquals(7_000, loaded.energyHandler().getAmountAsLong());
        assertTrue(loaded.items().stack(1).is(ModItems.MODULE_SMELTER.get()));
        // storeCargo put the gold in the first cargo slot, index 6.
        assertEquals(5, loaded.items().stack(6).getCount());
        assertEquals("North", loaded.stationName());
        assertEquals(List.of(true, false, false, true, true, false), List.of(loaded.isEnabled(),
                loaded.isHoldingChunk(), loaded.collectAll(), loaded.inverse(), loaded.silkTouch(), loaded.smeltAll()));
        assertEquals(station.filters().filters(), loaded.filters().filters());
        assertEquals(station.smeltFilters().filters(), loaded.smeltFilters().filters());
        assertEquals(start.player.getUUID(), loaded.owner());
        assertEquals(new BlockPos(3, 64, 3), loaded.siloPos());
    }

    @Test
    void moduleCeilingsRoutingAndEffects() throws InterruptedException {
        BlockPos pos = new BlockPos(1, 64, 4);
        var station = place(pos);
        give(0, ModItems.MODULE_SMELTER.get(), 2);
        give(1, ModItems.MODULE_DRONE.get(), 16);
        give(2, ModItems.MODULE_SPEED.get(), 3);
        give(3, ModItems.MODULE_SPEED.get(), 6);
        give(9, Items.COBBLESTONE, 10);
        open(pos);
        tab(2);

        // Carried: a cargo slot takes nothing; the smelter ceiling of one caps a module slot and refuses a second.
        clickSlot(HOTBAR_0, false);
        clickSlot(6, false);
        assertTrue(station.items().stack(6).isEmpty());
        clickSlot(0, false);
        clickSlot(1, false);
        assertEquals(1, station.modules(ModuleItem.Kind.SMELTER));
        assertEquals(1, start.player.containerMenu.getCarried().getCount());
        clickSlot(HOTBAR_0, false);

        // Shift-clicks the 16 drones, 3 Speed and 6 Speed. The Speed stacks end at 8 in slot 2,
        // and the 3 extra modules are not placed.
        for (int hotbar = 1; hotbar <= 3; hotbar++) clickSlot(HOTBAR_0 + hotbar, true);
        assertEquals(7, station.modules(ModuleItem.Kind.DRONE), "maxDrones 8 less the free one");
        assertEquals(8, station.items().stack(2).getCount(), "the second Speed stack tops up the first");
        assertEquals(8, station.maxDrones());
        assertEquals(3.0, station.speedFactor(), 1e-9);
        // The cost grows with 16 installed modules: 1 smelter, 7 drones and 8 Speed.
        assertEquals(Math.pow(Config.MODULE_COST_GROWTH.get(), 16), station.costFactor(), 1e-9);

        // Menu slot 24 is the first main-row slot, so the cobblestone given to inventory slot 9
        // moves into the hotbar, and the hotbar sum becomes 10.
        clickSlot(24, true); // a plain item skips the station: main rows to hotbar
        assertEquals(10, count(Items.COBBLESTONE, 9));
    }

    @Test
    void filterCodesThroughThePanel() throws InterruptedException {
        BlockPos pos = new BlockPos(-1, 64, 4);
        var station = place(pos);
        open(pos);
        tab(1);
        var ores = new TagFilter("c:ores", true);
        var iron = new BlockFilter(Identifier.withDefaultNamespace("iron_ore"), true, true);
        var coal = new TagFilter("c:ores/coal", true);

        click(204, 75); // New > Block, fuzzy ticked, Save button
        click(60, 156);
        type("iron_ore");
        click(60, 155);
        click(20, 204);
        click(204, 75); // New > Tag, Enter
        click(60, 76);
        type("c:ores/coal");
        start.client.screen.keyPressed(new KeyEvent(ENTER));
        assertEquals(List.of(ores, iron, coal), station.filters().filters());

        // Cards start at y 86, 21 apart; up arrow at y+4, down at y+13; shift moves to the end.
        click(200, 111);
        assertEquals(List.of(iron, ores, coal), station.filters().filters());
        // At y 132, the third card's up arrow with shift sends the card to the top.
        click(200, 132, true);
        assertEquals(List.of(coal, iron, ores), station.filters().filters());
        // At y 99, the first card's down arrow with shift sends the card to the end; the next
        // plain click moves it down by one place.
        click(200, 99, true);
        assertEquals(List.of(iron, ores, coal), station.filters().filters());
        click(200, 99);
        assertEquals(List.of(ores, iron, coal), station.filters().filters());

        // The editor opens holding the card's text, so typing appends to it: "c:ores" becomes
        // "c:ores/iron".
        click(60, 96); // edit the first card in place
        type("/iron");
        click(20, 204);
        assertEquals(new TagFilter("c:ores/iron", true), station.filters().filters().get(0));
        // The third card starts at y 128, so y 138 opens it for deleting.
        click(60, 138); // the third card, Delete
        click(90, 204);
        assertEquals(2, station.filters().size());

        click(120, 48);
        click(20, 60);
        click(120, 60);
        assertEquals(List.of(true, false, true), List.of(station.inverse(), station.backfill(), station.silkTouch()));
    }

    @Test
    void smeltListOnlyWithASmelter() throws InterruptedException {
        BlockPos pos = new BlockPos(-3, 64, 3);
        var station = place(pos);
        give(0, ModItems.MODULE_SMELTER.get(), 1);
        open(pos);
        tab(1);
        // The Smelting mode is not shown until a smelter is installed and a tick has passed.
        assertFalse(shown().contains("Smelting"));

        tab(2);
        clickSlot(HOTBAR_0, true);
        start.tick(1);
        tab(1);
        click(160, 49); // the Smelting half of the mode strip
        assertTrue(shown().contains("Smelt all"));
        click(20, 62); // smelt all, off
        click(204, 77); // New > Block, Save: into the smelt list
        click(60, 156);
        type("iron_ore");
        click(20, 204);
        // The smelt list already held one entry, so adding one makes 2, while the mining list
        // stays at its single default.
        assertFalse(station.smeltAll());
        assertEquals(2, station.smeltFilters().size());
        assertEquals(1, station.filters().size());

        tab(2);
        // Removing the smelter switches the panel back to the mining list after a tick.
        clickSlot(0, true); // the smelter comes out: the panel falls back to mining
        start.tick(1);
        tab(1);
        assertTrue(shown().contains("Collect all"));
        assertFalse(shown().contains("Smelt all"));
    }

    @Test
    void serverRefusesBadFiltersKeepLoadedWhenOffAndLongOrFarRenames() {
        BlockPos pos = new BlockPos(1, 64, -4);
        var station = place(pos);
        // No sleep is needed here: the menu is only used for its container id, not clicked on
        // screen.
        start.player.useBlock(pos);
        // The config value is global, so the finally block restores it even when an assertion
        // fails.
        Config.STATIONS_ALWAYS_LOADED.set(false);
        try {
            start.client.gameMode.handleInventoryButtonClick(clientMenu().containerId, StationMenu.BUTTON_CHUNK_LOAD);
            assertTrue(station.isHoldingChunk(), "keep-loaded is refused");
            station.setEnabled(true);
            // Enabling the station while the config is off adds no tickets.
            assertEquals(0, held(pos), "no holds while the config forbids them");
        } finally {
            Config.STATIONS_ALWAYS_LOADED.set(true);
        }

        ClientPacketDistributor.sendToServer(new RenameStationPayload(pos, "x".repeat(40)));
        // A name longer than 32 characters is cut to 32.
        assertEquals("x".repeat(32), station.stationName());
        // The player is moved out of reach, so the rename is ignored. The player is then put back
        // for the following payloads.
        start.player.setPos(0.5, 64, 30.5); // out of reach
        ClientPacketDistributor.sendToServer(new RenameStationPayload(pos, "Far"));
        assertEquals("x".repeat(32), station.stationName());
        start.player.setPos(0.5, 64, 0.5);
        BlockPos unloaded = new BlockPos(1000, 64, 1000);
        ClientPacketDistributor.sendToServer(new RenameStationPayload(unloaded, "Far"));
        assertFalse(start.overworld.isLoaded(unloaded), "a rename loads no chunk");

        GlobalPos key = GlobalPos.of(Level.OVERWORLD, pos);
        // Each bad spec and the empty-tag REPLACE send one chat reply, in order, and the filter
        // list keeps only its default. Comparing all messages shows that nothing else was said in
        // this test.
        for (String spec : List.of("nonsense", "mod|1|nosuchmod", "block|1|minecraft:no_such_block")) {
            ClientPacketDistributor.sendToServer(new FilterActionPayload(key, FilterActionPayload.ADD, 0, spec, false));
        }
        ClientPacketDistributor.sendToServer(new FilterActionPayload(key, FilterActionPayload.REPLACE, 0, "tag|", false));
        assertEquals(List.of("That filter could not be read.", "Unknown mod or block: @nosuchmod",
                        "Unknown mod or block: minecraft:no_such_block", "That filter could not be read."),
                start.player.messages().stream().map(Component::getString).toList());
        assertEquals(List.of(new TagFilter("c:ores", true)), station.filters().filters());
    }
}
