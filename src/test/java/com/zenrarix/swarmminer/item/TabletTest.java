/*
 * These tests boot a game, put a tablet item stack in a hand, use it and drive its screen. They
 * click rendered labels at their text coordinates and send network payloads directly. They then
 * check the stack's data components (charge, wake-up time, installed apps), the inventory, chat
 * messages, station state and sent packets. `tablet` builds a stack with a charge and apps. `open`
 * uses it and waits out the animation, and `texts`, `find` and `tap` render the current screen on
 * every call, so each click acts on what is shown right then. Each test gets a fresh boot through
 * the instance fields, because JUnit creates a new instance per test method by default. The theme
 * test also starts a second JVM to check that the choice is read back from disk.
 */
package com.zenrarix.swarmminer.item;

import static com.zenrarix.swarmminer.ModDataComponents.AWAKE_UNTIL;
import static com.zenrarix.swarmminer.ModDataComponents.ENERGY;
import static com.zenrarix.swarmminer.ModDataComponents.INSTALLED_APPS;
import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static net.minecraft.world.InteractionHand.OFF_HAND;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrarix.swarmminer.Config;
import com.zenrarix.swarmminer.app.SwarmApp;
import com.zenrarix.swarmminer.block.ModBlocks;
import com.zenrarix.swarmminer.client.MapView;
import com.zenrarix.swarmminer.client.Theme;
import com.zenrarix.swarmminer.client.ThemeState;
import com.zenrarix.swarmminer.client.screen.TabletScreen;
import com.zenrarix.swarmminer.example.Start;
import com.zenrarix.swarmminer.network.FilterActionPayload;
import com.zenrarix.swarmminer.network.InstallAppPayload;
import com.zenrarix.swarmminer.network.ProgramPayload;
import com.zenrarix.swarmminer.network.RequestProgramPayload;
import com.zenrarix.swarmminer.network.ToggleStationPayload;
import com.zenrarix.swarmminer.silo.SiloCoreBlockEntity;
import com.zenrarix.swarmminer.station.SwarmStationBlockEntity;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.gui.handlers.IGuiProperties;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor.Text;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item.TooltipContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.transaction.Transaction;

import org.junit.jupiter.api.Test;

/** J13 tablet, J14 store, J15 station apps, J16 themes and J18 JEI, played from the boot. */
class TabletTest {

    private static final BlockPos STATION = new BlockPos(0, 64, 0);
    /**
     * The dimension and position together identify the station in payloads and in `MapView`.
     */
    private static final GlobalPos KEY = GlobalPos.of(Level.OVERWORLD, STATION);
    /**
     * The label the tablet's station lists show for the station at `STATION`.
     */
    private static final String ROW = "Station at 0, 64, 0";

    /**
     * Built per test instance, so no world, player or screen is carried between tests.
     */
    private final Start start = Start.boot();
    private final ServerPlayer player = start.player;

    @Test
    void tabletOpensStaysAwakeDrainsChargesAndDescribesItself() throws Exception {
        open(MAIN_HAND, tablet(1000));
        start.tick(41);
        ItemStack held = player.getMainHandItem();
        assertTrue(held.get(AWAKE_UNTIL.get()) > start.overworld.getGameTime());
        // Forty-one ticks cross two drain points, so two seconds' worth of drain has been taken
        // from 1,000.
        assertEquals(1000 - 2 * Config.TABLET_DRAIN_PER_SECOND.get(), held.get(ENERGY.get()));
        // `charge` returns how much was accepted; 100 fits well under capacity.
        assertEquals(100, charge(held, 100));
        assertEquals(List.of("Use to watch and steer your stations.", "Charge: "
                + held.get(ENERGY.get()) + " / 40000 FE", "Apps: 2 / 8"), tooltip(held));
    }

    @Test
    void storeInstallsAnAppFromItsCard() throws Exception {
        player.getInventory().setItem(5, new ItemStack(ModItems.CARD_INVENTORY.get()));
        open(MAIN_HAND, tablet(1000));
        // A dy of −15 lands on the home icon above the label rather than on the text.
        tap("Store", -15);
        tap("Cargo");
        start.tick(1);
        assertEquals(List.of("cargo"), player.getMainHandItem().get(INSTALLED_APPS.get()));
        // Installing consumes the card from slot 5.
        assertTrue(player.getInventory().getItem(5).isEmpty());
        assertEquals("Installed Cargo.", player.messages().getLast().getString());
        tap("Control");
        // Opening an app whose card is absent shows a message naming the needed card.
        assertTrue(texts().contains("Missing card: Command Card"));
        assertEquals(List.of("Installs: Cargo", "What each station holds."),
                tooltip(new ItemStack(ModItems.CARD_INVENTORY.get())));
    }

    @Test
    void stationAppsListToggleMapAndProgramAStation() throws Exception {
        SwarmStationBlockEntity station = placeStationWithSilo();
        // Full charge and every app installed, so none of the screens below is gated.
        open(MAIN_HAND, tablet(40000, SwarmApp.values()));
        tap("Status", -15);
        assertTrue(texts().contains(ROW));
        home();
        tap("Control", -15);
        tap("Turn on");
        assertTrue(station.isEnabled());
        start.tick(200); // the station surveys and launches drones

        home();
        tap("Cargo", -15);
        // The message supplier shows what was rendered if the row is not there.
        assertTrue(texts().contains("Empty"), () -> "cargo row: " + texts());
        home();
        tap("Alerts", -15);
        assertTrue(texts().contains("All good"), () -> "alerts row: " + texts());

        home();
        tap("Map", -15);
        tap(ROW);
        // Reads the map data the client holds for this station after the row was tapped.
        var map = MapView.forStation(KEY);
        assertFalse(map.ores().isEmpty(), "ores");
        assertFalse(map.drones().isEmpty(), "drones");
        assertTrue(map.silo() >= 0, "silo");
        assertTrue(texts().contains("< " + ROW));
        start.client.screen.keyPressed(new KeyEvent(256)); // Escape: back to the list
        assertTrue(texts().contains(ROW));

        home();
        tap("Program", -15);
        tap(ROW);
        // Collect-all starts on, so one tap turns it off on the station.
        tap("Collect all");
        assertFalse(station.collectAll());
        tap("< " + ROW); // the heading: back to the list
        // The station list under Program shows this hint, which proves the heading tap went back.
        assertTrue(texts().contains("Tap to edit its filters"));
    }

    @Test
    void settingsPickAThemeKeptOnDisk() throws Exception {
        // The theme lives in global state, so it is restored in `finally` and does not leak into
        // later tests.
        Theme before = ThemeState.get();
        try {
            open(MAIN_HAND, tablet(1000));
            tap("Settings", -15);
            tap("Terminal");
            var file = start.client.gameDirectory.toPath().resolve("config/swarmminer-theme.txt");
            assertEquals("terminal", Files.readString(file));
            // The theme picked with the Terminal tap already colours the rendered labels.
            assertEquals(Theme.TERMINAL.textBright, find("Settings").colour());

            // The next start of the game reads the choice back; an id no theme has gives Slate.
            for (var kept : List.of(List.of("terminal", "terminal"), List.of("neon", "slate"))) {
                Files.writeString(file, kept.get(0));
                // Runs `NextStart` in a new JVM with the same classpath and the same game
                // directory, falling back to `java` if the current command is unknown.
                Process next = new ProcessBuilder(ProcessHandle.current().info().command().orElse("java"), "-cp",
                        System.getProperty("java.class.path"), NextStart.class.getName(),
                        start.client.gameDirectory.toString()).start();
                // Reads everything the child printed; `trim` drops any trailing whitespace.
                assertEquals(kept.get(1), new String(next.getInputStream().readAllBytes()).trim());
            }
        } finally {
            ThemeState.set(before);
        }
    }

    /** A new start of the game over the same game directory: prints the theme it comes up with. */
    static final class NextStart {
        public static void main(String[] args) {
            // Initialising the game over the given directory is what loads the saved theme.
            Minecraft.init(Path.of(args[0]));
            System.out.print(ThemeState.get().id);
        }
    }

    @Test
    void jeiGetsTheTabletRectangleBeforeAndAfterSizing() {
        TabletScreen screen = new TabletScreen(MAIN_HAND);
        IGuiProperties unsized = Start.jei().propertiesFor(screen); // centred in the 427x240 window
        assertEquals(List.of(97, 13), List.of(unsized.guiLeft(), unsized.guiTop()));
        // After `init` at 600 × 300, the properties report that screen size and a rectangle placed
        // against it.
        screen.init(start.client, 600, 300);
        IGuiProperties sized = Start.jei().propertiesFor(screen);
        assertEquals(List.of(184, 43, 600, 300),
                List.of(sized.guiLeft(), sized.guiTop(), sized.screenWidth(), sized.screenHeight()));
    }

    @Test
    void drainRunsOncePerSecondOnlyForAnAwakeMainHandTablet() throws Exception {
        // Opened in the off hand: it wakes, but as the assertion below shows, it is not drained.
        open(OFF_HAND, tablet(30));
        start.tick(41);
        ItemStack tablet = player.getOffhandItem();
        assertNotNull(tablet.get(AWAKE_UNTIL.get()));
        assertEquals(30, tablet.get(ENERGY.get()), "awake in the off hand");

        player.setItemInHand(OFF_HAND, ItemStack.EMPTY);
        player.setItemInHand(MAIN_HAND, tablet);
        // Advances exactly to game time 59, one tick before the next drain point.
        start.tick(59 - (int) start.overworld.getGameTime());
        assertEquals(30, tablet.get(ENERGY.get()));
        start.tick(1); // game time 60
        // At game time 60 the charge drops from 30 to 10.
        assertEquals(10, tablet.get(ENERGY.get()));
        start.tick(40);
        // Two more drain points bring it to 0; it never goes below zero.
        assertEquals(0, tablet.get(ENERGY.get()));

        // Asleep once the screen is closed and the last wake-up has run out.
        start.client.setScreen(null);
        // Sixty ticks let the last wake-up expire before the charge is reset to 500.
        start.tick(60);
        tablet.set(ENERGY.get(), 500);
        start.tick(40);
        assertEquals(500, tablet.get(ENERGY.get()));

        int capacity = Config.TABLET_ENERGY_CAPACITY.get();
        // Offering `Integer.MAX_VALUE` accepts only the room left: capacity minus 500.
        assertEquals(capacity - 500, charge(tablet, Integer.MAX_VALUE));
    }

    @Test
    void installIsRefusedWithoutCardForBuiltInsAndWhenInstalled() throws Exception {
        player.getInventory().setItem(5, new ItemStack(ModItems.CARD_INVENTORY.get()));
        open(MAIN_HAND, tablet(1000, SwarmApp.CARGO));
        tap("Store", -15);
        tap("Cargo"); // already installed: the card stays
        // Sent directly: an installed app, a built-in app and an unknown id. None changes the
        // stack, uses the card or sends a message.
        ClientPacketDistributor.sendToServer(new InstallAppPayload("cargo"), new InstallAppPayload("status"),
                new InstallAppPayload("nope"));
        start.tick(1);
        assertEquals(1, player.getInventory().getItem(5).getCount());
        assertEquals(List.of("cargo"), player.getMainHandItem().get(INSTALLED_APPS.get()));
        assertTrue(player.messages().isEmpty());

        ClientPacketDistributor.sendToServer(new InstallAppPayload("map"));
        // The map app without its card is refused with a message naming the card.
        assertEquals("Missing card: Cartography Card", player.messages().getLast().getString());
        assertFalse(TabletData.hasApp(player.getMainHandItem(), SwarmApp.MAP));

        // Network is below the fold: the wheel brings it up and its card installs it.
        player.getInventory().setItem(20, new ItemStack(ModItems.CARD_NETWORK.get()));
        start.tick(1);
        assertFalse(texts().contains("Network"));
        // The two wheel steps at the window's centre scroll the store list down until Network
        // shows.
        start.client.screen.mouseScrolled(213, 120, 0, -1);
        start.client.screen.mouseScrolled(213, 120, 0, -1);
        tap("Network");
        assertTrue(TabletData.hasApp(player.getMainHandItem(), SwarmApp.NETWORK));
        assertTrue(player.getInventory().getItem(20).isEmpty());
    }

    @Test
    void otherDimensionsAndRemoteEditsNeedTheirApps() throws Exception {
        BlockPos far = new BlockPos(8, 64, 8);
        GlobalPos netherKey = GlobalPos.of(Level.NETHER, far);
        start.nether.setBlock(far, ModBlocks.SWARM_STATION.get().defaultBlockState(), Block.UPDATE_ALL);
        // Copies the nether station's block state, so the overworld gets a station block too.
        start.overworld.setBlock(STATION, start.nether.getBlockState(far), Block.UPDATE_ALL);
        var nether = (SwarmStationBlockEntity) start.nether.getBlockEntity(far);
        var home = (SwarmStationBlockEntity) start.overworld.getBlockEntity(STATION);
        player.setPos(40, 64, 40); // out of the console's reach

        open(MAIN_HAND, tablet(1000));
        tap("Status", -15);
        assertTrue(texts().contains(ROW));
        assertFalse(texts().stream().anyMatch(t -> t.contains("Nether")));
        // Without the Network and Program apps, toggling the Nether station, requesting a program
        // and an inverse edit are all refused.
        ClientPacketDistributor.sendToServer(new ToggleStationPayload(netherKey), new RequestProgramPayload(KEY),
                new FilterActionPayload(KEY, FilterActionPayload.INVERSE, 1, "", false));
        assertFalse(nether.isEnabled());
        assertFalse(PacketDistributor.sent(player).stream().anyMatch(ProgramPayload.class::isInstance));
        assertFalse(home.inverse());

        // Swapped in place, with no use, so the open screen picks up the new apps on its next
        // refresh.
        player.setItemInHand(MAIN_HAND, tablet(1000, SwarmApp.NETWORK, SwarmApp.PROGRAM));
        start.tick(20);
        assertTrue(texts().contains("Station at 8, 64, 8 - Nether"));
        ClientPacketDistributor.sendToServer(new ToggleStationPayload(netherKey),
                new FilterActionPayload(netherKey, FilterActionPayload.COLLECT_ALL, 0, "", true),
                new FilterActionPayload(KEY, FilterActionPayload.INVERSE, 1, "", false));
        assertTrue(nether.isEnabled());
        // `nether.collectAll()` stays true after the edit that asks to set it.
        assertTrue(nether.collectAll(), "a smelt edit from the tablet is refused");
        assertTrue(home.inverse());
        assertTrue(PacketDistributor.sent(player).stream()
                .anyMatch(p -> p instanceof ProgramPayload program && program.station().equals(KEY)));
    }

    private static ItemStack tablet(int energy, SwarmApp... apps) {
        ItemStack tablet = new ItemStack(ModItems.SWARM_TABLET.get());
        tablet.set(ENERGY.get(), energy);
        // Installs each app onto the stack directly, skipping the store and its cards.
        for (SwarmApp app : apps) TabletData.install(tablet, app);
        return tablet;
    }

    /** Uses the tablet and waits out the power-on animation. */
    private void open(InteractionHand hand, ItemStack tablet) throws InterruptedException {
        player.setItemInHand(hand, tablet);
        player.useItem(hand);
        assertInstanceOf(TabletScreen.class, start.client.screen);
        // The animation runs on real time, not game ticks, so the test sleeps before ticking once.
        Thread.sleep(350);
        start.tick(1);
    }

    private List<String> texts() {
        // Renders the current screen anew and returns its texts in draw order.
        return start.client.renderScreen().texts().stream().map(Text::text).toList();
    }

    private Text find(String label) {
        return start.client.renderScreen().texts().stream().filter(t -> t.text().equals(label)).findFirst()
                .orElseThrow(() -> new AssertionError("no '" + label + "' on " + texts()));
    }

    private void tap(String label) {
        tap(label, 2);
    }

    /** Clicks the middle of a text; dy -15 reaches a home icon above its label. */
    private void tap(String label, int dy) {
        Text text = find(label);
        // Three pixels per character from the label's x is taken as its middle; the default dy of
        // 2 lands inside the text line.
        start.client.screen.mouseClicked(new MouseButtonEvent(text.x() + label.length() * 3, text.y() + dy),
                false);
    }

    /** The home bar under the glass. */
    private void home() {
        TabletScreen screen = (TabletScreen) start.client.screen;
        // A fixed offset from the device's corner hits the home bar under the glass.
        screen.mouseClicked(new MouseButtonEvent(screen.deviceLeft() + 116, screen.deviceTop() + 199), false);
    }

    private static int charge(ItemStack tablet, int amount) {
        return insert(tablet.getCapability(Capabilities.Energy.ITEM), amount);
    }

    private static int insert(EnergyHandler energy, int amount) {
        try (Transaction tx = Transaction.openRoot()) {
            // Returns how much the handler took, which may be less than asked.
            int in = energy.insert(amount, tx);
            tx.commit();
            return in;
        }
    }

    private static List<String> tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        // `TooltipContext.EMPTY` is enough here: the asserted lines show only item data.
        stack.getItem().appendHoverText(stack, TooltipContext.EMPTY, TooltipDisplay.DEFAULT, lines::add,
                TooltipFlag.NORMAL);
        return lines.stream().map(Component::getString).toList();
    }

    /** A charged station placed by the player, with a formed and fuelled silo built beside it. */
    private SwarmStationBlockEntity placeStationWithSilo() {
        BlockPos core = new BlockPos(0, 64, 8);
        player.setItemInHand(MAIN_HAND, new ItemStack(ModBlocks.SWARM_STATION_ITEM.get()));
        player.placeBlock(STATION);
        player.setItemInHand(MAIN_HAND, new ItemStack(ModBlocks.SILO_CORE_ITEM.get()));
        player.placeBlock(core);
        player.setInfiniteMaterials(true);
        // Infinite materials is switched on before raising the silo, as in the swarm tests; the
        // next tick lets the silo form.
        player.useBlock(core);
        start.tick(1);
        assertTrue(((SiloCoreBlockEntity) start.overworld.getBlockEntity(core)).isFormed());
        for (BlockPos pos : List.of(STATION, core))
            insert(Capabilities.Energy.BLOCK.getCapability(start.overworld, pos, null), Integer.MAX_VALUE);
        return (SwarmStationBlockEntity) start.overworld.getBlockEntity(STATION);
    }

}
