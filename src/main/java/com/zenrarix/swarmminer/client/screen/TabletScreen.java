/*
 * Runs the handheld tablet interface: a fixed-size device centred on screen whose glass switches
 * between a home icon grid, an app store, a theme list and one page per app, chosen by the page
 * field and the open app. Drawing happens in two passes, extractBackground for shapes and
 * extractRenderState for text and widgets, and both use the same geometry helpers and scroll
 * offset as the hit tests in rowAt, hoveredIcon and mouseClicked, so what is drawn and what is
 * clicked line up. Station lists, programs and maps are read through StationList, ProgramView and
 * MapView, and the screen asks the server for them with request payloads when it opens, once a
 * second in tick, and when a station is picked. Picking a station on MAP or PROGRAM sets mapPos or
 * programPos, which turns that app's station list into the map or the embedded program editor, and
 * go() clears both whenever the page changes.
 */
package com.zenrarix.swarmminer.client.screen;

import com.zenrarix.swarmminer.Config;
import com.zenrarix.swarmminer.ModDataComponents;
import com.zenrarix.swarmminer.app.SwarmApp;
import com.zenrarix.swarmminer.client.AppGlyphs;
import com.zenrarix.swarmminer.client.DeviceTheme;
import com.zenrarix.swarmminer.client.MapView;
import com.zenrarix.swarmminer.client.ProgramView;
import com.zenrarix.swarmminer.client.StationList;
import com.zenrarix.swarmminer.client.Theme;
import com.zenrarix.swarmminer.client.ThemeState;
import com.zenrarix.swarmminer.drone.filter.FilterList;
import com.zenrarix.swarmminer.item.ModItems;
import com.zenrarix.swarmminer.item.TabletData;
import com.zenrarix.swarmminer.network.InstallAppPayload;
import com.zenrarix.swarmminer.network.MapPayload;
import com.zenrarix.swarmminer.network.ProgramPayload;
import com.zenrarix.swarmminer.network.RequestMapPayload;
import com.zenrarix.swarmminer.network.RequestProgramPayload;
import com.zenrarix.swarmminer.network.RequestStationsPayload;
import com.zenrarix.swarmminer.network.StationDetail;
import com.zenrarix.swarmminer.network.StationInfo;
import com.zenrarix.swarmminer.network.TabletAwakePayload;
import com.zenrarix.swarmminer.network.ToggleStationPayload;
import com.zenrarix.swarmminer.station.menu.ProgramSource;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Util;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

import org.jspecify.annotations.Nullable;

/**
 * The tablet as an application: a home grid of icons and the apps installed on it, a store that
 * installs those apps from cards found in the player's inventory, and one page per app.
 */
public class TabletScreen extends Screen {

    /** Size of the device, chassis included. */
    private static final int WIDTH = 232, HEIGHT = 214;
    /** Space between the chassis and the glass. */
    private static final int BEZEL = 9;
    /**
     * Height of the status strip at the top of the glass; content starts below it, so with the
     * chassis at topPos = T the glass starts at T + 9 and content at T + 22.
     */
    private static final int STATUS_H = 13;
    /**
     * Height of the strip along the bottom that holds the home bar; content ends this far above
     * the glass, and overHomeBar hit-tests exactly this strip.
     */
    private static final int HOME_BAR_H = 12;

    /**
     * Icons per home-grid row; iconX, iconY, iconVisible, iconLabel and rowCount all divide or
     * take the remainder by this to turn an icon index into a row and column.
     */
    private static final int COLUMNS = 3;
    private static final int ICON = 34;
    /**
     * A grid cell is the icon plus 18 px for its label, 52 px in all; with 171 px of content,
     * visibleGridRows gives (171 - 6) / 52 = 3 rows.
     */
    private static final int CELL_H = ICON + 18;

    /**
     * Width of the status-bar battery; batteryX and the clock's right edge are both measured from
     * it.
     */
    private static final int BATTERY_W = 20;

    /** How long a refusal stays on screen. */
    private static final long MESSAGE_MS = 2600;
    /** Which pages the glass can currently show. */
    private enum Page { HOME, STORE, SETTINGS, APP }

    /**
     * The hand the tablet was opened with; tablet() looks at the stack in this hand each time it
     * is called rather than holding a stack of its own.
     */
    private final InteractionHand hand;
    /**
     * Top-left corner of the chassis, set in init so the device is centred; every screen, content
     * and icon coordinate is derived from these two.
     */
    private int leftPos, topPos;
    /**
     * Exposes the chassis position and size so other client code can place things relative to the
     * device.
     */
    public int deviceLeft() { return leftPos; }
    public int deviceTop() { return topPos; }
    public static int deviceWidth() { return WIDTH; }
    public static int deviceHeight() { return HEIGHT; }

    /** When the screen opened, for the power-on sweep. */
    private long openedAt;

    /**
     * The page on the glass; drawing, text, row counts and click handling all switch on it, and it
     * changes only through go().
     */
    private Page page = Page.HOME;
    /** The app currently on screen, when {@link #page} is {@link Page#APP}. */
    private @Nullable SwarmApp openApp;
    /** First visible row of the current list or grid. */
    private int scrollRow;
    /**
     * Counts ticks for the once-a-second refresh; it is pre-incremented, so the first refresh from
     * tick is sent on the twentieth tick, after the request init already made.
     */
    private int ticks;

    /**
     * The refusal text shown in the toast strip; it is drawn only while the clock is below
     * messageUntil, so setting messageUntil to now + MESSAGE_MS is what shows it.
     */
    private Component message = Component.empty();
    private long messageUntil;

    /** The station whose PROGRAM page is open, or null on the menu. Same shape as MAP below. */
    private @Nullable GlobalPos programPos;
    /** The station whose map is open, or null on the menu. */
    private @Nullable GlobalPos mapPos;

    /**
     * The title is the tablet item's translated name; the hand is kept so tablet() can find the
     * stack again every frame.
     */
    public TabletScreen(InteractionHand hand) {
        super(Component.translatable("item.swarmminer.swarm_tablet"));
        this.hand = hand;
    }

    /** Open directly on the store. */
    public void showStore() { go(Page.STORE, null); }

    /** Open directly on the given app. */
    public void showApp(SwarmApp app) { go(Page.APP, app); }

    /**
     * Every page change goes through here, so scroll position and any chosen MAP or PROGRAM
     * station are cleared; without that a new page could open scrolled past its end or straight
     * into a stale map or editor.
     */
    private void go(Page target, @Nullable SwarmApp app) {
        page = target;
        openApp = app;
        scrollRow = 0;
        programPos = null;
        mapPos = null;
    }

    /** The same program editor the swarm screen uses, in the slate, sourced from the open order. */
    private final ProgramPanel program =
            new ProgramPanel(box -> setFocused(box), new TabletProgram());
    /**
     * Counts ticks for the awake signal; post-increment makes the first signal go out on the very
     * first tick, then every 20 ticks.
     */
    private int awakeTicks;

    @Override
    protected void init() {
        // Screen.init runs again when the window is resized, so the centring, the station request
        // and the editor's field are redone there too.
        super.init();
        leftPos = (width - WIDTH) / 2;
        topPos = (height - HEIGHT) / 2;
        // Starting point for bootAge, which drives the power-on flash, the sweep and the delay
        // before any text appears.
        openedAt = Util.getMillis();
        ClientPacketDistributor.sendToServer(new RequestStationsPayload());
        // The editor needs its bounds before createField so the widget it returns is placed inside
        // the glass.
        layoutProgram();
        addRenderableWidget(program.createField());
    }

    @Override
    public void tick() {
        // Tells the server once a second that the tablet is open.
        if (awakeTicks++ % 20 == 0) ClientPacketDistributor.sendToServer(new TabletAwakePayload());
        // The awake signal above is sent before the base tick so it goes out even if the base tick
        // throws or the screen closes during it.
        super.tick();
        // Refresh the station list, and the open order or map, once a second.
        if (++ticks % 20 == 0) {
            ClientPacketDistributor.sendToServer(new RequestStationsPayload());
            // The open order and the open map are refreshed only while they are on screen, because
            // programPos and mapPos are null everywhere else.
            if (programPos != null) ClientPacketDistributor.sendToServer(new RequestProgramPayload(programPos));
            if (mapPos != null) ClientPacketDistributor.sendToServer(new RequestMapPayload(mapPos));
        }
        // Laid out again each tick, since the editor's position depends on leftPos and topPos,
        // which change on resize.
        layoutProgram();
        // The editor is told whether it is live: only on the PROGRAM page with a station chosen
        // and its order already received.
        program.tick(inProgram() && program() != null);
    }

    /// The order of the station whose PROGRAM page is open, as the editor reads it.
    /// There is no smelter on the tablet, so the smelting side is always empty.
    private final class TabletProgram implements ProgramSource {
        /**
         * A single empty list handed out for smelting, so callers never get null and never see a
         * new list each call.
         */
        private final FilterList none = new FilterList();
        /**
         * The filters are whatever ProgramView currently holds, which is the order last received
         * for the open station.
         */
        @Override public FilterList filterList() { return ProgramView.list(); }
        @Override public FilterList smeltList() { return none; }
        /**
         * Each flag reads the received order afresh; before the order arrives, or with no station
         * chosen, every flag is false.
         */
        @Override public boolean collectAll() {
            ProgramPayload o = program();
            return o != null && o.collectAll();
        }
        @Override public boolean inverse() {
            ProgramPayload o = program();
            return o != null && o.inverse();
        }
        @Override public boolean backfill() {
            ProgramPayload o = program();
            return o != null && o.backfill();
        }
        @Override public boolean silkTouch() {
            ProgramPayload o = program();
            return o != null && o.silkTouch();
        }
        @Override public boolean smeltAll() { return false; }
        @Override public boolean hasSmelter() { return false; }
        /**
         * Falls back to the overworld origin when no station is chosen, so callers always get a
         * non-null key.
         */
        @Override public GlobalPos stationKey() {
            return TabletScreen.this.programPos != null ? TabletScreen.this.programPos
                    : GlobalPos.of(Level.OVERWORLD, BlockPos.ZERO);
        }
        /**
         * Reports the player's off-hand stack as the carried stack, or an empty stack before the
         * player exists.
         */
        @Override public ItemStack getCarried() {
            LocalPlayer p = TabletScreen.this.minecraft == null ? null : TabletScreen.this.minecraft.player;
            return p == null ? ItemStack.EMPTY : p.getOffhandItem();
        }
    }

    // ---- Geometry ------------------------------------------------------------------------

    private static boolean inside(int mx, int my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /**
     * Edges of the glass inside the bezel; with WIDTH 232 and BEZEL 9 the glass is 214 px wide.
     */
    private int screenLeft() { return leftPos + BEZEL; }
    private int screenRight() { return leftPos + WIDTH - BEZEL; }
    private int screenTop() { return topPos + BEZEL; }
    private int screenBottom() { return topPos + HEIGHT - BEZEL; }
    /**
     * Content lies between the status strip and the home-bar strip: 214 - 9 - 9 - 13 - 12 = 171 px
     * tall.
     */
    private int contentTop() { return screenTop() + STATUS_H; }
    private int contentBottom() { return screenBottom() - HOME_BAR_H; }
    /**
     * Integer division, so each column is 214 / 3 = 71 px and one pixel of the glass is left over
     * on the right.
     */
    private int cellWidth() { return (screenRight() - screenLeft()) / COLUMNS; }

    /**
     * Column is index % 3, and the icon is centred in its 71 px cell: index 4 sits at screenLeft +
     * 71 + (71 - 34) / 2 = screenLeft + 89.
     */
    private int iconX(int index) {
        return screenLeft() + (index % COLUMNS) * cellWidth()
                + (cellWidth() - ICON) / 2;
    }

    /**
     * Row is index / 3 minus the scroll, so rows above the window get negative y; callers check
     * iconVisible before drawing or hit-testing.
     */
    private int iconY(int index) {
        return contentTop() + 8 + (index / COLUMNS - scrollRow) * CELL_H;
    }

    /**
     * Height of one list row on the store, settings and station pages; tiles are drawn 3 px
     * shorter, leaving a gap between rows.
     */
    private static int rowHeight() { return 25; }

    private static int buttonWidth() { return 48; }

    /**
     * Row 0 of the window starts 4 px below the status strip; with scrollRow 2, index 3 sits at
     * contentTop + 4 + 25.
     */
    private int rowTop(int index) {
        return contentTop() + 4 + (index - scrollRow) * rowHeight();
    }

    /**
     * (171 - 6) / 25 = 6 list rows fit; never less than 1, so scroll maths never works with an
     * empty window.
     */
    private int visibleRows() {
        return Math.max(1, (contentBottom() - contentTop() - 6) / rowHeight());
    }

    private int visibleGridRows() {
        return Math.max(1, (contentBottom() - contentTop() - 6) / CELL_H);
    }

    /** Rows in the list shown on the current page, whichever list that is. */
    private int rowCount() {
        // Rows needed for the current page; HOME rounds up the installed apps plus the store icon,
        // so 5 apps give (5 + 3) / 3 = 2 rows and 6 apps give 3.
        return switch (page) {
            // The installed apps plus the store icon.
            case HOME -> (homeApps().size() + COLUMNS) / COLUMNS;
            case STORE -> SwarmApp.values().length;
            case SETTINGS -> Theme.values().length;
            // Only station-list app pages scroll; the map, the program editor and the stub pages
            // count as zero rows.
            case APP -> stationApp() ? StationList.stations().size() : 0;
        };
    }

    /**
     * Grid pages measure against grid rows and every other page against list rows; with 9 apps the
     * grid has 4 rows against 3 visible, so the maximum scroll is 1.
     */
    private int maxScroll() {
        int visible = page == Page.HOME ? visibleGridRows() : visibleRows();
        return Math.max(0, rowCount() - visible);
    }

    /**
     * Used by list pages only; the grid has its own test in iconVisible because its rows are
     * taller.
     */
    private boolean rowVisible(int index) {
        return index >= scrollRow && index < scrollRow + visibleRows();
    }

    // ---- Data the glass reads fresh each time it draws -----------------------------------

    private long bootAge() { return Util.getMillis() - openedAt; }

    /**
     * Returns the held stack only while it is still a swarm tablet, so if the player swaps items
     * the installed apps and charge read as those of an empty stack.
     */
    private ItemStack tablet() {
        LocalPlayer player = minecraft == null ? null : minecraft.player;
        if (player == null) return ItemStack.EMPTY;
        ItemStack held = player.getItemInHand(hand);
        return held.is(ModItems.SWARM_TABLET.get()) ? held : ItemStack.EMPTY;
    }

    /**
     * Fraction of capacity from the stack's energy component, 0 when it has none; the capacity is
     * clamped to 1 so a config of 0 cannot divide by zero.
     */
    private float charge() {
        Integer energy = tablet().get(ModDataComponents.ENERGY.get());
        int capacity = Math.max(1, Config.TABLET_ENERGY_CAPACITY.get());
        return energy == null ? 0f : (float) energy / capacity;
    }

    /**
     * Scans every slot of the player's inventory for a card of this app; returns false before the
     * player exists.
     */
    private boolean hasCard(SwarmApp app) {
        LocalPlayer player = minecraft == null ? null : minecraft.player;
        if (player == null) return false;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            if (app.isCard(player.getInventory().getItem(i))) return true;
        }
        return false;
    }

    /** The apps installed on the held tablet, in the order it stores them. */
    private List<SwarmApp> homeApps() {
        // A fresh list, so the home page works on a snapshot for the length of one draw or click.
        return new ArrayList<>(TabletData.installed(tablet()));
    }

    // ---- Drawing -------------------------------------------------------------------------

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partial) {
        // The base background goes first and the chassis next, so the device is drawn over
        // whatever the screen puts behind it.
        super.extractBackground(graphics, mouseX, mouseY, partial);

        Theme theme = Theme.current();
        long age = bootAge();

        DeviceTheme.chassis(graphics, leftPos, topPos, WIDTH, HEIGHT);
        // While the power-on flash is running it replaces the glass entirely and nothing else of
        // the background is drawn.
        if (DeviceTheme.powerOnFlash(graphics, theme, age, screenLeft(), screenTop(), screenRight(), screenBottom()))
            return;

        DeviceTheme.screen(graphics, theme, screenLeft(), screenTop(), screenRight(), screenBottom());
        statusBar(graphics, theme);
        homeBar(graphics, theme);

        switch (page) {
            case HOME -> home(graphics, theme, mouseX, mouseY);
            case STORE -> store(graphics, theme, mouseX, mouseY);
            case SETTINGS -> settings(graphics, theme, mouseX, mouseY);
            case APP -> appPage(graphics, theme, mouseX, mouseY);
        }

        // The scroll bar, toast and sweep are drawn last, over the page content.
        scrollBar(graphics, theme);
        toast(graphics, theme);
        DeviceTheme.sweep(graphics, theme, age, screenLeft(), screenTop(), screenRight(), screenBottom());
    }

    private void statusBar(GuiGraphicsExtractor graphics, Theme theme) {
        int left = screenLeft(), right = screenRight(), top = screenTop();
        // The strip is filled, then a one-pixel hairline is drawn along its bottom row to separate
        // it from the content.
        graphics.fill(left, top, right, top + STATUS_H, theme.chrome);
        graphics.fill(left, top + STATUS_H - 1, right, top + STATUS_H, theme.hairline);
        DeviceTheme.battery(graphics, theme, batteryX(), top + 3, BATTERY_W, charge());
    }

    /**
     * 6 px in from the right edge of the glass, so the battery ends 6 px before the bezel.
     */
    private int batteryX() {
        return screenRight() - 6 - BATTERY_W;
    }

    private void homeBar(GuiGraphicsExtractor graphics, Theme theme) {
        // The page-leaving bar: drawn dim on the grid, where it does nothing, and bright anywhere else.
        int cx = (screenLeft() + screenRight()) / 2;
        // The bar is 4 px tall, 4 px into the bottom strip, and 52 px wide around the centre of
        // the glass.
        int y = contentBottom() + 4;
        int colour = page == Page.HOME ? theme.hairline : theme.textDim;
        DeviceTheme.roundedRect(graphics, cx - 26, y, cx + 26, y + 4, colour);
    }

    /**
     * Installed apps take indices 0 to n - 1 and the store always takes index n, which is the same
     * numbering hoveredIcon and clickHome use.
     */
    private void home(GuiGraphicsExtractor graphics, Theme theme, int mouseX, int mouseY) {
        List<SwarmApp> apps = homeApps();
        for (int i = 0; i < apps.size(); i++) {
            if (!iconVisible(i)) continue;
            appIcon(graphics, theme, iconX(i), iconY(i), AppGlyphs.colour(apps.get(i), theme),
                    AppGlyphs.of(apps.get(i)), i == hoveredIcon(mouseX, mouseY));
        }
        // The store is always last, and always there.
        int storeIndex = apps.size();
        if (iconVisible(storeIndex))
            appIcon(graphics, theme, iconX(storeIndex), iconY(storeIndex),
                    theme.iconTint != 0 ? theme.iconTint : theme.textDim, AppGlyphs.STORE,
                    storeIndex == hoveredIcon(mouseX, mouseY));
    }

    private void appIcon(GuiGraphicsExtractor graphics, Theme theme, int x, int y,
                         int colour, String[] glyph, boolean hovered) {
        // The halo is drawn first and 2 px larger, so the tile drawn next covers all but a 2 px
        // ring of it.
        if (hovered) // a halo around the hovered tile
            DeviceTheme.roundedRect(graphics, x - 2, y - 2, x + ICON + 2, y + ICON + 2, theme.chromeDeep);
        DeviceTheme.roundedRect(graphics, x, y, x + ICON, y + ICON, colour);
        // The glyph sits on the coloured tile in the screen colour, which contrasts with the tile.
        DeviceTheme.stencil(graphics, x + 9, y + 9, glyph, theme.screen);
    }

    /**
     * Hides any icon whose grid row is scrolled above or below the three visible rows.
     */
    private boolean iconVisible(int index) {
        int row = index / COLUMNS;
        return row >= scrollRow && row < scrollRow + visibleGridRows();
    }

    /**
     * One row per theme in declaration order; the row index is also what clickSettings uses to
     * pick the theme.
     */
    private void settings(GuiGraphicsExtractor graphics, Theme theme, int mouseX, int mouseY) {
        Theme[] themes = Theme.values();
        for (int i = 0; i < themes.length; i++) {
            if (!rowVisible(i)) continue;
            int top = rowTop(i);
            boolean active = themes[i] == theme;
            boolean hovered = rowAt(mouseX, mouseY) == i;
            // Every row is a tile; the hovered one uses the deeper chrome colour.
            DeviceTheme.roundedRect(graphics, screenLeft() + 4, top, screenRight() - 4, top + rowHeight() - 3,
                    hovered ? theme.chromeDeep : theme.chrome);
            // A swatch of the palette's own colours, so choosing one is choosing a look.
            int swatchLeft = screenLeft() + 8, swatchTop = top + 3;
            // The swatch is an 18 px square in the theme's screen colour with an 8 px accent
            // square inset 5 px, outlined in the current accent when that theme is active.
            DeviceTheme.roundedRect(graphics, swatchLeft, swatchTop, swatchLeft + 18, swatchTop + 18, themes[i].screen);
            DeviceTheme.roundedRect(graphics, swatchLeft + 5, swatchTop + 5, swatchLeft + 13, swatchTop + 13, themes[i].accent);
            DeviceTheme.roundedOutline(graphics, swatchLeft, swatchTop, swatchLeft + 18, swatchTop + 18,
                    active ? theme.accent : theme.hairline);
        }
    }

    /**
     * One row per app in declaration order, installed or not, matching the index clickStore reads
     * back.
     */
    private void store(GuiGraphicsExtractor graphics, Theme theme, int mouseX, int mouseY) {
        ItemStack tablet = tablet();
        SwarmApp[] apps = SwarmApp.values();
        for (int i = 0; i < apps.length; i++) {
            SwarmApp app = apps[i];
            if (!rowVisible(i)) continue;
            int top = rowTop(i);
            boolean installed = TabletData.hasApp(tablet, app);
            boolean hovered = rowAt(mouseX, mouseY) == i;

            // The tile: highlighted under the pointer only while there is something to install.
            DeviceTheme.roundedRect(graphics, screenLeft() + 4, top, screenRight() - 4, top + rowHeight() - 3,
                    hovered && !installed ? theme.chromeDeep : theme.chrome);

            int iconLeft = screenLeft() + 8, iconTop = top + 3;
            DeviceTheme.roundedRect(graphics, iconLeft, iconTop, iconLeft + 18, iconTop + 18,
                    installed ? AppGlyphs.colour(app, theme) : theme.hairline);
            DeviceTheme.stencil(graphics, iconLeft + 1, iconTop + 1, AppGlyphs.of(app), theme.screen);

            if (!installed) {
                boolean ready = hasCard(app);
                // The button is 48 px wide and ends 8 px from the glass edge; y0 = top + (25 - 3 -
                // 13) / 2 = top + 4 centres a 13 px button in the 22 px tile.
                int x1 = screenRight() - 8, x0 = x1 - buttonWidth();
                int y0 = top + (rowHeight() - 3 - 13) / 2, y1 = y0 + 13;
                // Accent-filled when the card is at hand, dark and outlined when it is not.
                DeviceTheme.roundedRect(graphics, x0, y0, x1, y1, ready ? theme.accent : theme.chromeDeep);
                if (!ready) DeviceTheme.roundedOutline(graphics, x0, y0, x1, y1, theme.hairline);
            }
        }
    }

    /// Apps whose page is a station list: those that always are, and MAP and PROGRAM before a station is chosen.
    private boolean stationApp() {
        // MAP and PROGRAM count as station lists only until a station is chosen, after which inMap
        // or inProgram takes over their page.
        return openApp == SwarmApp.STATUS || openApp == SwarmApp.CONTROL
                || openApp == SwarmApp.CARGO
                || (openApp == SwarmApp.MAP && mapPos == null)
                || openApp == SwarmApp.ALERTS
                || (openApp == SwarmApp.PROGRAM && programPos == null);
    }

    /**
     * True only on the MAP app once a station has been picked from its list.
     */
    private boolean inMap() {
        return page == Page.APP && openApp == SwarmApp.MAP && mapPos != null;
    }

    /**
     * True only on the PROGRAM app once a station has been picked; ticking, keys, scrolling and
     * clicks all hand over to the editor then.
     */
    private boolean inProgram() {
        return page == Page.APP && openApp == SwarmApp.PROGRAM && programPos != null;
    }

    /**
     * The checks run in order: editor, map, station list, then the stub tile for any other app.
     */
    private void appPage(GuiGraphicsExtractor graphics, Theme theme, int mouseX, int mouseY) {
        if (inProgram()) {
            programShapes(graphics);
            return; // the panel's widgets draw over these, in extractRenderState
        }
        // The map is drawn entirely in the text pass, so its background pass draws nothing.
        if (inMap()) return;
        if (stationApp()) {
            stationRows(graphics, theme, mouseX, mouseY);
            return;
        }

        // The stub: what this app is for, and that it is not there yet.
        int top = contentTop() + 12;
        // The tile behind the description and the not-yet-available line written by appText.
        DeviceTheme.roundedRect(graphics, screenLeft() + 4, top - 6, screenRight() - 4, top + 34, theme.chrome);
    }

    /** One row per station, with a status light; on CONTROL the hovered row is highlighted. */
    private void stationRows(GuiGraphicsExtractor graphics, Theme theme, int mouseX, int mouseY) {
        // With no stations a single tile is drawn for the searching or none line that stationText
        // writes over it.
        List<StationInfo> stations = StationList.stations();
        if (stations.isEmpty()) {
            int top = contentTop() + 12;
            DeviceTheme.roundedRect(graphics, screenLeft() + 4, top - 6, screenRight() - 4, top + 20, theme.chrome);
            return;
        }
        // Only CONTROL rows react to hover, because only CONTROL rows do something when clicked.
        boolean control = openApp == SwarmApp.CONTROL;
        for (int i = 0; i < stations.size(); i++) {
            if (!rowVisible(i)) continue;
            StationInfo station = stations.get(i);
            int top = rowTop(i);
            boolean hovered = control && rowAt(mouseX, mouseY) == i;
            DeviceTheme.roundedRect(graphics, screenLeft() + 4, top, screenRight() - 4, top + rowHeight() - 3,
                    hovered ? theme.chromeDeep : theme.chrome);
            // The light: any alert on ALERTS, online state everywhere else.
            int lightLeft = screenLeft() + 9, lightTop = top + 5;
            boolean alerting = openApp == SwarmApp.ALERTS;
            // On ALERTS any alert bit turns the light to the flat colour; elsewhere it shows
            // whether the station is online.
            int lightColour = alerting
                    ? (station.detail().alerts() != 0 ? theme.chargeFlat : theme.chargeFull)
                    : (station.online() ? theme.chargeFull : theme.chargeFlat);
            DeviceTheme.roundedRect(graphics, lightLeft, lightTop, lightLeft + 6, lightTop + 6, lightColour);

            // CARGO shows item icons in the row; STATUS and CONTROL show a 26 px battery under the
            // light.
            if (openApp == SwarmApp.CARGO) {
                cargoIcons(graphics, station, top);
            } else if (openApp == SwarmApp.STATUS || openApp == SwarmApp.CONTROL) {
                // The station's charge, under the light.
                DeviceTheme.battery(graphics, theme, lightLeft, top + 14, 26, station.charge());
            }
            if (control) {
                // The switch: the fault colour while the station runs, the full colour while it is off.
                int x1 = screenRight() - 8, x0 = x1 - buttonWidth();
                // Same centring as the store button: y0 is top + 4 and the switch is 13 px tall.
                int y0 = top + (rowHeight() - 3 - 13) / 2, y1 = y0 + 13;
                DeviceTheme.roundedRect(graphics, x0, y0, x1, y1,
                        station.enabled() ? theme.chargeFlat : theme.chargeFull);
            }
        }
    }

    /** A bar down the right edge, drawn only when there is something above or below the window. */
    private void scrollBar(GuiGraphicsExtractor graphics, Theme theme) {
        // No bar when everything fits; the thumb's height is its share of rows, at least 10 px.
        int max = maxScroll();
        if (max <= 0) return;
        int visible = page == Page.HOME ? visibleGridRows() : visibleRows();
        int rows = rowCount();
        int top = contentTop() + 4;
        int height = contentBottom() - top - 4;
        // Content height here is 171 - 8 = 163 px; with 10 rows and 6 visible the thumb is 163 * 6
        // / 10 = 97 px.
        int thumb = Math.max(10, height * visible / rows);
        int travel = height - thumb;
        // The thumb moves over the remaining travel in proportion to scrollRow: 66 px of travel at
        // scrollRow 2 of 4 puts it 33 px down.
        int y = top + (max == 0 ? 0 : (travel * scrollRow / max));
        int x = screenRight() - 3;
        DeviceTheme.roundedRect(graphics, x, top, x + 2, top + height, theme.chromeDeep);
        DeviceTheme.roundedRect(graphics, x, y, x + 2, y + thumb, theme.textDim);
    }

    /** The background of the current message, while it lasts. */
    private void toast(GuiGraphicsExtractor graphics, Theme theme) {
        // The toast sits 16 px above the content bottom, drawn in the flat colour for as long as
        // the message lasts.
        if (Util.getMillis() >= messageUntil) return;
        int y = contentBottom() - 16;
        DeviceTheme.roundedRect(graphics, screenLeft() + 4, y, screenRight() - 4, y + 14, theme.chargeFlat);
    }

    // ---- Text - on top of the sweep, hiding behind it like the rest of the glass ----------

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partial) {
        // The base call draws the added widgets, including the editor's field; the text below is
        // drawn after them.
        super.extractRenderState(graphics, mouseX, mouseY, partial);
        // During the power-on flash after opening, no text is drawn, only the background.
        if (bootAge() < DeviceTheme.OPEN_MS) return;

        Theme theme = Theme.current();
        statusText(graphics, theme);
        switch (page) {
            case HOME -> homeText(graphics, theme);
            case STORE -> storeText(graphics, theme);
            case SETTINGS -> settingsText(graphics, theme);
            case APP -> appText(graphics, theme, mouseX, mouseY);
        }
        // The message text is drawn over the toast background from extractBackground, inset 9 px
        // with 18 px of total padding.
        if (Util.getMillis() < messageUntil) {
            int y = contentBottom() - 16;
            DeviceTheme.textFit(graphics, font, message, screenLeft() + 9, y + 3,
                    (screenRight() - screenLeft()) - 18, -1);
        }
        // The editor's own hover hints, drawn after its widgets.
        if (page == Page.APP && inProgram() && program() != null) {
            // The editor is laid out again before its tooltip so hover hints use the current
            // bounds.
            layoutProgram();
            program.tooltip(graphics, mouseX, mouseY, mouseX, mouseY);
        }
    }

    /**
     * The title comes from the page, and an app page with no open app gets an empty title.
     */
    private void statusText(GuiGraphicsExtractor graphics, Theme theme) {
        int top = screenTop();
        Component title = switch (page) {
            case HOME -> Component.translatable("gui.swarmminer.home");
            case STORE -> Component.translatable("gui.swarmminer.store");
            case SETTINGS -> Component.translatable("app.swarmminer.settings");
            case APP -> openApp == null ? Component.empty() : openApp.title();
        };
        // The clock uses the level's time and shows dashes while no level is loaded.
        String clock = minecraft != null && minecraft.level != null
                ? DeviceTheme.clock(minecraft.level.getDefaultClockTime()) : "--:--";
        // The clock is right-aligned 6 px left of the battery; the title gets the space left of
        // that, at least 20 px.
        int clockRight = batteryX() - 6;
        graphics.text(font, Component.literal(clock), clockRight - font.width(clock), top + 3, theme.textBody, false);
        int titleLeft = screenLeft() + 5;
        DeviceTheme.textFit(graphics, font, title, titleLeft, top + 3,
                Math.max(20, clockRight - font.width(clock) - 4 - titleLeft), theme.textBright);
    }

    private void homeText(GuiGraphicsExtractor graphics, Theme theme) {
        List<SwarmApp> apps = homeApps();
        for (int i = 0; i < apps.size(); i++) {
            if (iconVisible(i)) iconLabel(graphics, theme, i, apps.get(i).title());
        }
        if (iconVisible(apps.size()))
            iconLabel(graphics, theme, apps.size(), Component.translatable("gui.swarmminer.store"));
    }

    /**
     * The label is centred under its cell rather than under the icon, and iconY moves it with the
     * scroll.
     */
    private void iconLabel(GuiGraphicsExtractor graphics, Theme theme, int index, Component text) {
        int cell = cellWidth();
        int centreX = screenLeft() + (index % COLUMNS) * cell + cell / 2;
        // Always on one line, shortened to fit the cell.
        Component shown = DeviceTheme.fit(font, text, cell - 6);
        graphics.text(font, shown, centreX - font.width(shown) / 2, iconY(index) + ICON + 3, theme.textBody, false);
    }

    /**
     * Text starts 30 px in, past the 18 px swatch that settings draws, and stops 12 px short of
     * the right edge.
     */
    private void settingsText(GuiGraphicsExtractor graphics, Theme theme) {
        Theme[] themes = Theme.values();
        for (int i = 0; i < themes.length; i++) {
            if (!rowVisible(i)) continue;
            int top = rowTop(i);
            int textLeft = screenLeft() + 30;
            int room = screenRight() - 12 - textLeft;
            boolean active = themes[i] == theme;
            DeviceTheme.textFit(graphics, font, themes[i].displayName(), textLeft, top + 3,
                    room, active ? theme.textBright : theme.textBody);
            DeviceTheme.textFit(graphics, font,
                    Component.translatable(active ? "gui.swarmminer.theme.active" : "gui.swarmminer.theme.tap"),
                    textLeft, top + 13, room, theme.textDim);
        }
    }

    /**
     * Uninstalled rows stop their text 12 px before the button; installed rows, which have no
     * button, run to 8 px from the edge.
     */
    private void storeText(GuiGraphicsExtractor graphics, Theme theme) {
        ItemStack tablet = tablet();
        SwarmApp[] apps = SwarmApp.values();
        for (int i = 0; i < apps.length; i++) {
            SwarmApp app = apps[i];
            if (!rowVisible(i)) continue;
            int top = rowTop(i);
            boolean installed = TabletData.hasApp(tablet, app);

            int textLeft = screenLeft() + 30;
            int textRight = installed ? screenRight() - 8 : screenRight() - 12 - buttonWidth();
            int room = Math.max(10, textRight - textLeft);
            DeviceTheme.textFit(graphics, font, app.title(), textLeft, top + 3, room,
                    installed ? theme.textBright : theme.textBody);
            // The second line is the app's description once installed, otherwise the name of the
            // card it needs.
            Component under = installed ? app.description()
                    : Component.translatable("gui.swarmminer.store.requires", app.cardName());
            DeviceTheme.textFit(graphics, font, under, textLeft, top + 13, room, theme.textDim);

            if (!installed) {
                boolean ready = hasCard(app);
                Component label = Component.translatable(ready
                        ? "gui.swarmminer.store.install" : "gui.swarmminer.store.locked");
                int x1 = screenRight() - 8, x0 = x1 - buttonWidth();
                // The label is shortened to the button width less 4 px, then centred in the
                // button.
                Component shown = DeviceTheme.fit(font, label, buttonWidth() - 4);
                graphics.text(font, shown, x0 + (buttonWidth() - font.width(shown)) / 2,
                        top + (rowHeight() - 3 - 13) / 2 + 3, ready ? theme.screen : theme.textDim, false);
            }
        }
    }

    /**
     * The same order as appPage, so shapes and text always agree on which view is shown.
     */
    private void appText(GuiGraphicsExtractor graphics, Theme theme, int mouseX, int mouseY) {
        if (openApp == null) return;
        if (inProgram()) {
            programText(graphics, theme, mouseX, mouseY);
            return;
        }
        if (inMap()) {
            mapText(graphics, theme, mouseX, mouseY);
            return;
        }
        if (stationApp()) {
            stationText(graphics, theme);
            return;
        }

        // A stub page: the app's description and a not-yet-available line, inside the tile appPage
        // drew.
        int left = screenLeft() + 9;
        int top = contentTop() + 12;
        int room = (screenRight() - screenLeft()) - 18;
        DeviceTheme.textFit(graphics, font, openApp.description(), left, top, room, theme.textBody);
        DeviceTheme.textFit(graphics, font, Component.translatable("gui.swarmminer.app.coming_soon"),
                left, top + 14, room, theme.textDim);
    }

    /**
     * With no stations the line says searching until StationList reports it has been answered,
     * then none.
     */
    private void stationText(GuiGraphicsExtractor graphics, Theme theme) {
        List<StationInfo> stations = StationList.stations();
        int left = screenLeft() + 9;
        int room = (screenRight() - screenLeft()) - 18;
        if (stations.isEmpty()) {
            Component why = StationList.answered()
                    ? Component.translatable("gui.swarmminer.stations.none")
                    : Component.translatable("gui.swarmminer.stations.searching");
            DeviceTheme.textFit(graphics, font, why, left, contentTop() + 12, room, theme.textBody);
            return;
        }
        boolean control = openApp == SwarmApp.CONTROL;
        for (int i = 0; i < stations.size(); i++) {
            if (!rowVisible(i)) continue;
            StationInfo station = stations.get(i);
            int top = rowTop(i);
            // Text starts 20 px in, leaving room for the 6 px light at screenLeft + 9.
            int textLeft = screenLeft() + 20; // past the light
            // CONTROL's switch claims the right of every row, so the text must stop short of it.
            int textRight = control ? screenRight() - 12 - buttonWidth() : screenRight() - 8;
            // Width never drops below 10 px, so text fitting always has some room.
            int width = Math.max(10, textRight - textLeft);
            // A station without a name is titled by its block coordinates.
            Component title = station.name().isBlank()
                    ? Component.translatable("gui.swarmminer.stations.at",
                    station.pos().getX(), station.pos().getY(), station.pos().getZ())
                    : Component.literal(station.name());
            title = withDimension(title, station); // "Home - Nether" when the station is in another dimension
            DeviceTheme.textFit(graphics, font, title, textLeft, top + 3, width, theme.textBright);
            // Only the second line is shortened on CARGO, to leave room for the cargo icons.
            if (openApp == SwarmApp.CARGO) textRight = screenRight() - 8 - CARGO_ICONS * CARGO_STEP;
            secondLine(graphics, theme, station, top, textLeft, textRight);
            if (control) {
                Component on = Component.translatable(station.enabled()
                        ? "gui.swarmminer.stations.switch_off" : "gui.swarmminer.stations.switch_on");
                int x1 = screenRight() - 8, x0 = x1 - buttonWidth();
                Component shown = DeviceTheme.fit(font, on, buttonWidth() - 4);
                graphics.text(font, shown, x0 + (buttonWidth() - font.width(shown)) / 2,
                        top + (rowHeight() - 3 - 13) / 2 + 3, theme.screen, false);
            }
        }
    }

    /** Appends the dimension when it isn't the one the player is standing in. */
    private Component withDimension(Component title, StationInfo station) {
        // The title is returned unchanged while no level is loaded, or when the station is in the
        // player's current dimension.
        ClientLevel level = minecraft == null ? null : minecraft.level;
        if (level == null || level.dimension().equals(station.dimension())) return title;
        return Component.empty().append(title)
                .append(Component.literal(" - "
                        + dimensionName(station.dimension())));
    }

    /// "minecraft:the_nether" reads as a malfunction; "Nether" is the thing being named.
    static String dimensionName(ResourceKey<Level> key) {
        // Only the path is used and the namespace is dropped; a leading "the_" goes, and each part
        // split on "_" or "/" is capitalised, so "the_nether" becomes "Nether" and
        // "deep/dark_caves" becomes "Deep Dark Caves".
        String path = key.identifier().getPath();
        if (path.startsWith("the_")) path = path.substring(4);
        StringBuilder out = new StringBuilder();
        for (String part : path.split("[_/]")) {
            if (part.isEmpty()) continue;
            if (out.length() > 0) out.append(' ');
            out.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return out.toString();
    }

    /**
     * Where the second line starts on STATUS and CONTROL: the battery runs from screenLeft + 9 to
     * screenLeft + 35, so the line starts 9 px past it.
     */
    private static final int STATION_ROW_TEXT = 44;

    /**
     * Writes the second line of a station row, 15 px below the row top, with its text and colour
     * picked by the open app.
     */
    private void secondLine(GuiGraphicsExtractor graphics, Theme theme, StationInfo station,
                            int top, int textLeft, int textRight) {
        StationDetail detail = station.detail();
        // Beside the battery, when there is one.
        int left = openApp == SwarmApp.STATUS || openApp == SwarmApp.CONTROL
                ? (screenLeft() + STATION_ROW_TEXT) : textLeft;
        int width = Math.max(10, textRight - left);
        Component line;
        int colour = theme.textDim;
        switch (openApp) {
            case CARGO -> line = detail.cargoIds().isEmpty()
                    ? Component.translatable("gui.swarmminer.cargo.empty")
                    : Component.translatable("gui.swarmminer.cargo.kinds", detail.cargoIds().size());
            case MAP -> line = veins(detail);
            case PROGRAM -> line = Component.translatable("gui.swarmminer.program.tap");
            case ALERTS -> {
                line = alertText(detail);
                // An alerting station's line turns to the low-charge colour; a fine one stays dim.
                if (detail.alerts() != 0) colour = theme.chargeLow;
            }
            // STATUS and CONTROL show drones against the maximum, and with a silo the fuel as a
            // whole percentage, 0.456 showing as 46.
            default -> line = station.hasSilo()
                    ? Component.translatable("gui.swarmminer.stations.drones_fuel",
                    station.drones(), station.maxDrones(), Math.round(station.fuel() * 100))
                    : Component.translatable("gui.swarmminer.stations.drones",
                    station.drones(), station.maxDrones());
        }
        DeviceTheme.textFit(graphics, font, line, left, top + 15, width, colour);
    }

    /** The first few cargo icons, right-anchored, with counts rendered the vanilla way. */
    private void cargoIcons(GuiGraphicsExtractor graphics, StationInfo station, int top) {
        // At most five icons, right-anchored: three icons start at screenRight - 8 - 72 so they
        // still end 8 px from the edge.
        StationDetail detail = station.detail();
        int shown = Math.min(CARGO_ICONS, detail.cargoIds().size());
        int x = screenRight() - 8 - shown * CARGO_STEP;
        for (int i = 0; i < shown; i++) {
            Identifier id = Identifier.tryParse(detail.cargoIds().get(i));
            // An id that does not parse leaves its slot empty rather than shifting the later icons
            // left.
            if (id == null) continue;
            ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.getValue(id));
            int cx = x + i * CARGO_STEP, cy = top + 4;
            graphics.item(stack, cx, cy);
            // Counts and ids are read at the same index, so the two lists line up entry for entry.
            graphics.itemDecorations(font, stack, cx, cy, shortCount(detail.cargoCounts().get(i)));
        }
    }

    /**
     * Below 1000 the plain number; above, one decimal and a k, so 1500 shows as "1.5k" and 12345
     * as "12.3k".
     */
    private static String shortCount(int n) {
        if (n < 1000) return String.valueOf(n);
        return String.format(Locale.ROOT, "%.1fk", n / 1000.0);
    }

    /**
     * Five icons 24 px apart take 120 px, which stationText removes from the second line on CARGO.
     */
    private static final int CARGO_ICONS = 5;
    private static final int CARGO_STEP = 24;

    /**
     * Each parseable vein id becomes its block's translated name followed by its count, with two
     * spaces between entries.
     */
    private Component veins(StationDetail detail) {
        if (detail.veinIds().isEmpty()) return Component.translatable("gui.swarmminer.map.none");
        MutableComponent line = Component.empty();
        for (int i = 0; i < detail.veinIds().size(); i++) {
            Identifier id = Identifier.tryParse(detail.veinIds().get(i));
            if (id == null) continue;
            if (i > 0) line.append(Component.literal("  "));
            line.append(Component.translatable(BuiltInRegistries.BLOCK.getValue(id).getDescriptionId()));
            line.append(Component.literal(" " + detail.veinCounts().get(i)));
        }
        return line;
    }

    /** The most pressing alert bit, checked in order of severity. */
    private Component alertText(StationDetail detail) {
        // The first bit found wins, so the order of these checks is the order of precedence. A
        // station with both LOW_POWER and HOLD_FULL set shows low_power.
        if (detail.has(StationDetail.NO_SILO))
            return Component.translatable("gui.swarmminer.alert.no_silo");
        if (detail.has(StationDetail.NO_FUEL))
            return Component.translatable("gui.swarmminer.alert.no_fuel");
        if (detail.has(StationDetail.LOW_POWER))
            return Component.translatable("gui.swarmminer.alert.low_power");
        if (detail.has(StationDetail.HOLD_FULL))
            return Component.translatable("gui.swarmminer.alert.hold_full");
        if (detail.has(StationDetail.NOTHING_TO_MINE))
            return Component.translatable("gui.swarmminer.alert.nothing");
        return Component.translatable("gui.swarmminer.alert.fine");
    }

    /**
     * Null until a station is chosen and until ProgramView has an order for it; every editor call
     * checks this first.
     */
    private @Nullable ProgramPayload program() {
        return programPos == null ? null : ProgramView.forStation(programPos);
    }

    // One colour per palette entry, in palette order; entries past the end share the fallback.
    private static final int[] ORE_COLOURS = {
            0xFFE8B04A, 0xFF4FC3F7, 0xFFE57373, 0xFF81C784, 0xFFBA68C8, 0xFFFF8A65, 0xFFF06292, 0xFFAED581
    };

    /**
     * Palette index to colour; negative or out-of-range indices share the grey fallback.
     */
    private static int oreColour(int index) {
        return index >= 0 && index < ORE_COLOURS.length ? ORE_COLOURS[index] : 0xFF9AA3AD;
    }

    /**
     * The ore map around the chosen station, with the silo, the station, the drones and the player
     * marked on it, and a legend of at most two rows underneath.
     */
    private void mapText(GuiGraphicsExtractor graphics, Theme theme, int mouseX, int mouseY) {
        int left = screenLeft() + 6;
        int right = screenRight() - 6;
        int room = right - left;
        // The chosen station's entry is looked up for its name; if the list no longer has it, the
        // heading falls back to coordinates.
        StationInfo station = StationList.stations().stream()
                .filter(s -> s.key().equals(mapPos)).findFirst().orElse(null);
        Component name = station != null && !station.name().isBlank()
                ? Component.literal(station.name())
                : Component.translatable("gui.swarmminer.stations.at",
                mapPos.pos().getX(), mapPos.pos().getY(), mapPos.pos().getZ());
        // The heading, which is also the way back to the list.
        DeviceTheme.textFit(graphics, font, Component.literal("< ").append(name),
                left, programTop(), room, theme.textBright);

        // Null until the server's map for this station has arrived.
        MapPayload map = MapView.forStation(mapPos);
        int top = programTop() + 14;
        if (map == null) { // no answer from the server yet
            DeviceTheme.textFit(graphics, font, Component.translatable("gui.swarmminer.stations.searching"),
                    left, top + 1, room, theme.textDim);
            return;
        }

        // Reserve the legend's height below first, so the map cannot crowd it out.
        int legendRows = map.palette().isEmpty() ? 1 : Math.min(2, (map.palette().size() + 1) / 2);
        int legendTop = contentBottom() - 2 - legendRows * 10; // a 10px line still has room for a 6px swatch
        // The map is square, no wider than the room and no taller than the space above the legend,
        // but never under 16 px; with 202 px of room, a two-line legend leaves 171 - 43 = 128 px.
        int size = Math.max(16, Math.min(room, legendTop - 3 - top));
        int side = map.side();
        // Pixels per block; a map 64 blocks across drawn at 128 px gives 2.0.
        double scale = size / (double) side;
        // The square is centred horizontally: at 128 px in 202 px of room it starts 37 px in.
        int mapLeft = left + (room - size) / 2;
        int mapTop = top;
        DeviceTheme.roundedRect(graphics, mapLeft - 1, mapTop - 1, mapLeft + size + 1, mapTop + size + 1, theme.chromeDeep);

        // The grid, every 16 blocks.
        for (int i = 1; i < map.radius() * 2 + 1; i++) {
            // Line i sits i × 16 blocks from the map's edge, drawn both across and down.
            int l = (int) Math.round(i * 16 * scale);
            graphics.fill(mapLeft + l, mapTop, mapLeft + l + 1, mapTop + size, theme.hairline);
            graphics.fill(mapLeft, mapTop + l, mapLeft + size, mapTop + l + 1, theme.hairline);
        }
        // Ore dots are one block scaled, never smaller than 2 px, so they stay visible on small
        // maps.
        int dot = Math.max(2, (int) Math.round(scale));
        String hoveredName = null;
        for (int cell : map.ores()) {
            // Each ore cell packs x in the low byte, z in the next byte and the palette index in
            // the high 16 bits: 0x00020A05 is x 5, z 10, kind 2.
            int x = cell & 0xFF, z = (cell >> 8) & 0xFF, kind = (cell >> 16) & 0xFFFF;
            int px = mapLeft + (int) (x * scale), py = mapTop + (int) (z * scale);
            graphics.fill(px, py, px + dot, py + dot, oreColour(kind));
            // Hover allows a pixel of slack around the dot, and an index past the palette names
            // nothing; when dots overlap the last one in the list wins.
            if (mouseX >= px - 1 && mouseX <= px + dot && mouseY >= py - 1 && mouseY <= py + dot
                    && kind < map.palette().size())
                hoveredName = map.palette().get(kind);
        }
        // The silo, a hollow square so it can't be mistaken for ore.
        if (map.silo() >= 0) {
            // The silo uses the same packing as ore; its outline starts one block before the
            // packed cell and spans three blocks, at least 5 px.
            int sx = mapLeft + (int) (((map.silo() & 0xFF) - 1) * scale), sz = mapTop + (int) ((((map.silo() >> 8) & 0xFF) - 1) * scale);
            int span = Math.max(5, (int) Math.round(3 * scale));
            DeviceTheme.roundedOutline(graphics, sx, sz, sx + span, sz + span, theme.textBody);
        }
        // The station, on top of the ore: where the map was opened from.
        int stationX = mapLeft + (int) ((mapPos.pos().getX() - map.originX()) * scale);
        int stationZ = mapTop + (int) ((mapPos.pos().getZ() - map.originZ()) * scale);
        // A 5 px square in the bright colour with a 3 px square of screen colour inside leaves a
        // one-pixel ring.
        graphics.fill(stationX - 2, stationZ - 2, stationX + 3, stationZ + 3, theme.textBright);
        graphics.fill(stationX - 1, stationZ - 1, stationX + 2, stationZ + 2, theme.screen);
        // The drones, on top of the station.
        for (int cell : map.drones()) {
            // Drones use the same x and z packing as ore and are drawn as 3 px squares centred on
            // their cell.
            int px = mapLeft + (int) ((cell & 0xFF) * scale), pz = mapTop + (int) (((cell >> 8) & 0xFF) * scale);
            graphics.fill(px - 1, pz - 1, px + 2, pz + 2, theme.accent);
        }
        // The player, when in the same dimension and inside the map.
        boolean overYou = false;
        if (minecraft != null && minecraft.player != null && minecraft.level != null
                && minecraft.level.dimension().equals(mapPos.dimension())) {
            double youX = minecraft.player.getX() - map.originX(), youZ = minecraft.player.getZ() - map.originZ();
            // The player is marked only inside the map square; positions before the origin or at
            // side or beyond are skipped.
            if (youX >= 0 && youZ >= 0 && youX < side && youZ < side) {
                int px = mapLeft + (int) (youX * scale), pz = mapTop + (int) (youZ * scale);
                graphics.fill(px - 2, pz - 2, px + 3, pz + 3, theme.chargeLow);
                // The player is hovered within 2 px of the marker's centre.
                overYou = mouseX >= px - 2 && mouseX <= px + 2 && mouseY >= pz - 2 && mouseY <= pz + 2;
            }
        }
        // North is up.
        graphics.text(font, Component.literal("N"), mapLeft + size - font.width("N") - 2, mapTop + 2, theme.textDim, false);

        if (map.palette().isEmpty()) {
            DeviceTheme.textFit(graphics, font, Component.translatable("gui.swarmminer.map.empty"), left, legendTop + 1, room, theme.textDim);
        } else {
            // Legend under the map, two per line, in palette order, the last slot counting the rest.
            int[] tally = new int[map.palette().size()];
            for (int cell : map.ores()) {
                int k = (cell >> 16) & 0xFFFF;
                if (k < tally.length) tally[k]++;
            }
            int column = room / 2;
            // Up to four entries fit; with a palette of 6 the first three are named and the fourth
            // slot says 6 - 4 + 1 = 3 more.
            int shown = Math.min(map.palette().size(), legendRows * 2);
            for (int i = 0; i < shown; i++) {
                int x = left + (i % 2) * column, y = legendTop + (i / 2) * 10;
                graphics.fill(x, y + 1, x + 6, y + 7, oreColour(i));
                Component entry = Component.empty().append(blockName(map.palette().get(i)))
                        .append(Component.literal(" " + tally[i]));
                if (i == shown - 1 && map.palette().size() > shown)
                    entry = Component.translatable("gui.swarmminer.map.more", map.palette().size() - shown + 1);
                DeviceTheme.textFit(graphics, font, entry, x + 9, y, column - 12, theme.textBody);
            }
        }

        // An ore under the pointer takes precedence over the player marker.
        if (hoveredName != null)
            graphics.setTooltipForNextFrame(font, blockName(hoveredName), mouseX, mouseY);
        else if (overYou)
            graphics.setTooltipForNextFrame(font, Component.translatable("gui.swarmminer.map.you"), mouseX, mouseY);

    }

    /**
     * Shows the block's translated name when the id parses and is registered, otherwise the raw id
     * string.
     */
    private static Component blockName(String id) {
        Identifier parsed = Identifier.tryParse(id);
        return parsed != null && BuiltInRegistries.BLOCK.containsKey(parsed)
                ? Component.translatable(BuiltInRegistries.BLOCK.getValue(parsed).getDescriptionId())
                : Component.literal(id);
    }

    /**
     * The editor under the glass, sized+positioned for the slate the way MAP is drawn above:
     * under the title, between the padding, full width.
     */
    private int programTop() { return contentTop() + 4; }

    /**
     * The editor fills the glass 6 px in from each side, from just under the 14 px heading down to
     * 2 px above the home bar.
     */
    private void layoutProgram() {
        program.bounds(screenLeft() + 6, screenRight() - 6, programTop() + 14,
                contentBottom() - 2, 0, 0);
    }

    /** Draws the editor's background once the order has arrived. */
    private void programShapes(GuiGraphicsExtractor graphics) {
        // Nothing is drawn until the order arrives; programText shows searching meanwhile.
        if (program() == null) return;
        layoutProgram();
        program.background(graphics, 0, 0);
    }

    /**
     * The heading starts with "< " because clicking it returns to the station list.
     */
    private void programText(GuiGraphicsExtractor graphics, Theme theme, int mouseX, int mouseY) {
        int left = screenLeft() + 6;
        int room = (screenRight() - screenLeft()) - 12;
        StationInfo station = StationList.stations().stream()
                .filter(s -> s.key().equals(programPos)).findFirst().orElse(null);
        Component name = station != null && !station.name().isBlank()
                ? Component.literal(station.name())
                : Component.translatable("gui.swarmminer.stations.at",
                programPos.pos().getX(), programPos.pos().getY(), programPos.pos().getZ());
        DeviceTheme.textFit(graphics, font, Component.literal("< ").append(name),
                left, programTop(), room, theme.textBright);
        if (program() == null) {
            DeviceTheme.textFit(graphics, font, Component.translatable("gui.swarmminer.stations.searching"),
                    left, programTop() + 15, room, theme.textDim);
            return;
        }
        layoutProgram();
        // Labels are drawn with the current layout so they line up with the shapes from
        // programShapes.
        program.labels(graphics, mouseX, mouseY);
    }

    private boolean clickProgram(MouseButtonEvent event) {
        // The heading leads back to the station list; everything else belongs to the editor.
        int y = (int) event.y();
        // The heading is a 10 px band across the whole width; clicking it drops the chosen
        // station, turning the page back into the station list.
        if (y >= programTop() && y < programTop() + 10) {
            programPos = null;
            scrollRow = 0;
            click();
            return true;
        }
        // Before the order arrives, clicks below the heading fall through to the base screen.
        if (program() == null) return false;
        layoutProgram();
        return program.clicked(event.x(), event.y(), event.hasShiftDown());
    }

    // ---- Input ---------------------------------------------------------------------------

    private int rowAt(double mx, double my) {
        // Only list pages have rows; HOME and the non-list app pages report -1 everywhere.
        int count = switch (page) {
            case STORE -> SwarmApp.values().length;
            case SETTINGS -> Theme.values().length;
            case APP -> stationApp() ? StationList.stations().size() : 0;
            default -> 0;
        };
        if (count == 0 || mx < screenLeft() || mx >= screenRight()) return -1;
        int top = contentTop() + 4;
        if (my < top || my >= contentBottom()) return -1;
        // The pointer's offset from the first row's top, divided by 25 and added to scrollRow,
        // gives the row: 60 px down is row scrollRow + 2.
        int row = scrollRow + (int) ((my - top) / rowHeight());
        // Rows beyond the list or below the visible window report -1, so a click under the last
        // row does nothing.
        return row >= 0 && row < count && rowVisible(row) ? row : -1;
    }

    private int hoveredIcon(double mx, double my) {
        if (page != Page.HOME) return -1;
        // One more than the app count so the store icon at index n is hit-tested too.
        int total = homeApps().size() + 1; // apps plus the store icon
        for (int i = 0; i < total; i++) {
            if (!iconVisible(i)) continue;
            int x = iconX(i), y = iconY(i);
            if (mx >= x && mx < x + ICON && my >= y && my < y + ICON) return i;
        }
        return -1;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // The home bar is checked before anything else, so it leaves any page, even the editor;
        // its hit area is 60 px wide, a little wider than the 52 px drawn bar.
        if (overHomeBar(event.x(), event.y())) {
            go(Page.HOME, null);
            click();
            return true;
        }
        return switch (page) {
            // A click the page does not use is passed to the base screen, which lets widgets such
            // as the editor's field take it.
            case HOME -> clickHome(event) || super.mouseClicked(event, doubleClick);
            case STORE -> clickStore(event) || super.mouseClicked(event, doubleClick);
            case SETTINGS -> clickSettings(event) || super.mouseClicked(event, doubleClick);
            case APP -> clickApp(event) || super.mouseClicked(event, doubleClick);
        };
    }

    private boolean clickHome(MouseButtonEvent event) {
        int index = hoveredIcon(event.x(), event.y());
        if (index < 0) return false;
        List<SwarmApp> apps = homeApps();
        // The index past the installed apps is the store icon; the settings app opens its own page
        // rather than an app page.
        if (index >= apps.size()) {
            go(Page.STORE, null);
        } else if (apps.get(index) == SwarmApp.SETTINGS) {
            go(Page.SETTINGS, null);
        } else {
            go(Page.APP, apps.get(index));
        }
        click();
        return true;
    }

    private boolean clickSettings(MouseButtonEvent event) {
        int index = rowAt(event.x(), event.y());
        if (index < 0) return false;
        // The row index maps straight to the theme in declaration order, the same order settings
        // draws.
        ThemeState.set(Theme.values()[index]);
        click();
        return true;
    }

    private boolean clickApp(MouseButtonEvent event) {
        // The editor and the map are checked before the station lists, because MAP and PROGRAM
        // show a list only until a station is picked.
        if (inProgram()) return clickProgram(event);
        if (inMap()) {
            int y = (int) event.y();
            if (y >= programTop() && y < programTop() + 10) { // the heading: back to the list
                mapPos = null;
                scrollRow = 0;
                click();
                return true;
            }
            // On the map any click outside the heading is consumed and does nothing.
            return false;
        }
        if (openApp == SwarmApp.MAP) {
            int row = rowAt(event.x(), event.y());
            List<StationInfo> stations = StationList.stations();
            if (row < 0 || row >= stations.size()) return false;
            mapPos = stations.get(row).key();
            // The map is requested at once rather than on the next once-a-second refresh; mapText
            // shows searching until it arrives.
            ClientPacketDistributor.sendToServer(new RequestMapPayload(mapPos));
            click();
            return true;
        }
        if (openApp == SwarmApp.PROGRAM) {
            int row = rowAt(event.x(), event.y());
            List<StationInfo> stations = StationList.stations();
            if (row < 0 || row >= stations.size()) return false;
            programPos = stations.get(row).key();
            ClientPacketDistributor.sendToServer(new RequestProgramPayload(programPos));
            click();
            return true;
        }
        // STATUS, CARGO, ALERTS and stub apps take no clicks; CONTROL sends a toggle for the
        // clicked station.
        if (openApp != SwarmApp.CONTROL) return false;
        int index = rowAt(event.x(), event.y());
        List<StationInfo> stations = StationList.stations();
        if (index < 0 || index >= stations.size()) return false;
        ClientPacketDistributor.sendToServer(new ToggleStationPayload(stations.get(index).key()));
        click();
        return true;
    }

    private boolean clickStore(MouseButtonEvent event) {
        int index = rowAt(event.x(), event.y());
        if (index < 0) return false;
        SwarmApp app = SwarmApp.values()[index];
        // An installed row swallows the click silently, without a sound.
        if (TabletData.hasApp(tablet(), app)) return true; // installed - there is nothing here to do
        if (hasCard(app)) {
            // With the card at hand only the install request is sent; the store shows the app as
            // installed once the tablet stack carries it.
            ClientPacketDistributor.sendToServer(new InstallAppPayload(app.id()));
        } else {
            // Without the card a refusal naming the card stays up for MESSAGE_MS.
            message = Component.translatable("message.swarmminer.card_missing", app.cardName());
            messageUntil = Util.getMillis() + MESSAGE_MS;
        }
        click();
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // On the map, Escape goes back to the station list instead of closing the screen.
        if (inMap() && event.isEscape()) { // back to the list, not out of the app
            mapPos = null;
            click();
            return true;
        }
        // The editor gets keys first while it is open; a key it consumes goes no further.
        if (inProgram() && program.keyPressed(event)) return true;
        // While the editor's box is being typed in, the inventory key must not close the screen.
        if (program.typing() && minecraft != null
                && minecraft.options.keyInventory.isActiveAndMatches(
                InputConstants.getKey(event))) return true;
        // Anything left over, Escape included on other pages, goes to the base screen.
        return super.keyPressed(event);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // On the PROGRAM page the editor scrolls its own list.
        if (inProgram()) {
            // The editor's scroll uses the current layout, so it is laid out before scrolling.
            layoutProgram();
            program.scrolled(scrollY);
            return true;
        }
        int max = maxScroll();
        // Nothing to scroll, so the event goes to the base screen.
        if (max <= 0) return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
        // One row per wheel step, whatever the step size; scrolling up lowers scrollRow, and the
        // result is clamped to 0 through maxScroll.
        scrollRow = Math.max(0, Math.min(max, scrollRow - (int) Math.signum(scrollY)));
        return true;
    }

    private boolean overHomeBar(double mx, double my) {
        int cx = (screenLeft() + screenRight()) / 2;
        int y = contentBottom();
        // The area spans the whole 12 px bottom strip from contentBottom down.
        return mx >= cx - 30 && mx < cx + 30 && my >= y && my < y + HOME_BAR_H;
    }

    private void click() {
        // The standard button click is the one sound every action on the glass plays.
        play(SoundEvents.UI_BUTTON_CLICK.value());
    }

    private void play(SoundEvent sound) {
        // Played as a UI sound at normal pitch, so it does not depend on where the player stands.
        Minecraft.getInstance().getSoundManager().play(
                SimpleSoundInstance.forUI(sound, 1.0f));
    }

    /**
     * Returning false keeps a single-player game running while the tablet is open, so the
     * once-a-second refreshes keep bringing back current data.
     */
    @Override
    public boolean isPauseScreen() { return false; }
}
