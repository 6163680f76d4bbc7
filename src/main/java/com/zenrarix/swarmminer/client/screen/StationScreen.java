/*
 * Draws and drives the client screen for a swarm station's container menu: a device-style case, a
 * timed boot animation, a status bar with power, theme and energy controls, and four tabs that
 * each show different content. Drawing runs in two passes: extractBackground paints shapes in
 * absolute screen coordinates, and extractLabels paints text in coordinates relative to the
 * panel's top-left corner. The boot clock starts in init, and containerTick copies it into the
 * menu's booting flag, which gates the tab content, the name box and the program panel. Input is
 * tried against the program panel, the name box and the hit-tested controls, in that order of
 * priority. Name edits go to the server as rename payloads, and the power and keep-loaded controls
 * go as container button ids.
 */
package com.zenrarix.swarmminer.client.screen;

import com.zenrarix.swarmminer.client.AppGlyphs;
import com.zenrarix.swarmminer.client.DeviceTheme;
import com.zenrarix.swarmminer.client.Theme;
import com.zenrarix.swarmminer.client.ThemeState;
import com.zenrarix.swarmminer.network.RenameStationPayload;
import com.zenrarix.swarmminer.station.SwarmStationBlockEntity;
import com.zenrarix.swarmminer.station.menu.StationMenu;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.util.Util;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

import org.jspecify.annotations.Nullable;

/**
 * The station dashboard: one screen face with a tab strip swapping what sits on it.
 *
 * <p>Tabs: <b>Swarm</b> (status, energy, silo, keep-loaded, name) · <b>Program</b> ·
 * <b>Cargo</b> (modules, cargo and the player inventory) · <b>Log</b>.
 */
public class StationScreen extends AbstractContainerScreen<StationMenu> {

    /** Length of the power-on flash, and of the whole boot including the scan sweep. */
    private static final long OPEN_MS = 90L;
    /**
     * The scan sweep therefore runs for BOOT_MS - OPEN_MS = 240 ms after the 90 ms flash.
     */
    private static final long BOOT_MS = 330L;

    /**
     * Client clock reading in milliseconds, taken each time init runs; every animation and the
     * booting flag are measured from it.
     */
    private long openedAt;
    /**
     * Null until init builds it, which is why every use checks for null first.
     */
    private @Nullable EditBox nameBox;
    /**
     * Shared by every pass of this screen: bounds, tick, background, labels, tooltip, scroll, key
     * and click handling are all delegated to this one panel.
     */
    private final ProgramPanel program;

    /**
     * Side in pixels of the square power and theme buttons, and the span of their hit tests.
     */
    private static final int POWER_SIZE = 10;

    /** Keep-loaded box: a control, not a bare glyph. */
    private static final int KEEP_BOX = 10;

    /** Vertical pitch of the Swarm rows. */
    private static final int ROW_STEP = 11;

    /** Rows in the Swarm tab above the keep-loaded box. */
    private static final int SWARM_ROWS = 9;

    /**
     * Seven columns by six rows, drawn 2 px in from the 10-px keep-loaded box, so the tick ends on
     * the box's ninth column.
     */
    private static final String[] TICK = {
            "......#",
            ".....##",
            "#...##.",
            "##.##..",
            ".###...",
            "..#....",
    };

    /**
     * A 6-by-6 mask drawn 2 px inside the 10-px power button, which leaves a 2-px margin on every
     * side.
     */
    private static final String[] POWER_ICON = {
            "..##..",
            ".#..#.",
            "#.##.#",
            "#.##.#",
            ".#..#.",
            "..##..",
    };

    public StationScreen(StationMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, StationMenu.WIDTH, StationMenu.HEIGHT);
        // The panel gets a focus callback so its text field can take keyboard focus through this
        // screen.
        this.program = new ProgramPanel(box -> setFocused(box), menu);
    }

    @Override
    protected void init() {
        super.init();

        // Restarts the boot animation, and marks the menu as booting before the first tick so tab
        // content stays hidden from the first frame.
        openedAt = Util.getMillis();
        menu.setBooting(true);

        // The box sits 6 px inside the screen face and 2 px below the content top, and is 196 px
        // wide and 12 px tall.
        int fx = leftPos + StationMenu.SCREEN_X0 + 6;
        int fy = topPos + StationMenu.CONTENT_Y + 2;
        int width = 196;
        nameBox = new EditBox(font, fx, fy, width, 12, Component.translatable("gui.swarmminer.name"));
        nameBox.setMaxLength(SwarmStationBlockEntity.NAME_LIMIT);
        // Drawn without a border so the text sits directly on the screen face, coloured from the
        // current theme.
        nameBox.setBordered(false);
        nameBox.setTextShadow(false);
        nameBox.setTextColor(Theme.current().textBright);
        nameBox.setTextColorUneditable(Theme.current().textDim);
        // The stored name is set before the responder is attached, so filling the box does not
        // send a rename packet.
        nameBox.setValue(menu.stationName());
        nameBox.setResponder(this::onNameTyped);
        addRenderableWidget(nameBox);

        // The panel's field is built only after bounds() has positioned it relative to leftPos and
        // topPos.
        program.bounds(12, 208, 44, 212, leftPos, topPos);
        addRenderableWidget(program.createField());
    }

    private void onNameTyped(String typed) {
        // Runs on every edit, sending the full current text each time, including an empty string
        // when the box is cleared.
        ClientPacketDistributor.sendToServer(new RenameStationPayload(menu.stationPos(), typed));
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        // A screen 200 ms after init is still booting (200 < 330); at 330 ms and later the flag
        // stays false.
        menu.setBooting(bootAge() < BOOT_MS);

        // The name box is live only on the Swarm tab, and only once the boot is over.
        if (nameBox != null) {
            // Hiding and deactivating together makes the box neither drawn nor able to take clicks
            // or keys on the other tabs.
            boolean shown = menu.tab() == StationMenu.TAB_SWARM && !menu.isBooting();
            nameBox.visible = shown;
            nameBox.active = shown;
            // Reapplied each tick so a theme change reaches the text colour without rebuilding the
            // box.
            nameBox.setTextColor(Theme.current().textBright);
        }

        // The program panel is live only on its own tab, after boot.
        program.tick(menu.tab() == StationMenu.TAB_PROGRAM && !menu.isBooting());
    }

    /**
     * Milliseconds since init; compared against OPEN_MS and BOOT_MS by every boot-dependent check.
     */
    private long bootAge() {
        return Util.getMillis() - openedAt;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partial) {
        super.extractBackground(graphics, mouseX, mouseY, partial);
        int x0 = leftPos;
        int y0 = topPos;
        long age = bootAge();
        // The age is read once so the flash, the panels and the sweep all use the same instant
        // within one frame.
        boolean opening = age < OPEN_MS;
        boolean booting = age < BOOT_MS;

        // Chassis always; during the opening flash nothing else is drawn.
        chassis(graphics, x0, y0);
        if (opening) {
            // At age 45 ms the flash is half open (45 / 90 = 0.5).
            powerOnFlash(graphics, x0, y0, age / (float) OPEN_MS);
            return;
        }

        // After the flash, the face, status bar and tabs always draw, while each tab's own content
        // waits for the menu's booting flag to clear.
        screen(graphics, x0, y0);
        statusBar(graphics, x0, y0);
        tabStrip(graphics, x0, y0, mouseX, mouseY);
        if (menu.tab() == StationMenu.TAB_CARGO && !menu.isBooting()) {
            slotWells(graphics, x0, y0);
        }
        if (menu.tab() == StationMenu.TAB_SWARM && !menu.isBooting()) {
            keepLoadedBox(graphics, x0, y0, mouseX, mouseY);
        }
        if (menu.tab() == StationMenu.TAB_PROGRAM && !menu.isBooting()) {
            program.background(graphics, x0, y0);
        }

        // The scan sweep runs over the whole face until the boot is over.
        if (booting) {
            // Progress over the 240-ms sweep window: at age 210 ms the region is (210 - 90) / 240
            // = 0.5, halfway down the face.
            sweep(graphics, x0, y0, (age - OPEN_MS) / (float) (BOOT_MS - OPEN_MS));
        }
    }

    // Edges are drawn top/left dark-hairline and bottom/right black to read as raised.
    private void chassis(GuiGraphicsExtractor graphics, int x0, int y0) {
        // The body is filled first; the two hairlines and two shade edges then overwrite its outer
        // pixels.
        int w = imageWidth;
        int h = imageHeight;
        graphics.fill(x0, y0, x0 + w, y0 + h, DeviceTheme.CASE);              // body
        graphics.fill(x0, y0, x0 + w, y0 + 1, DeviceTheme.CASE_EDGE);         // top  (hairline)
        graphics.fill(x0, y0, x0 + 1, y0 + h, DeviceTheme.CASE_EDGE);         // left (hairline)
        graphics.fill(x0, y0 + h - 1, x0 + w, y0 + h, DeviceTheme.CASE_SHADE); // bottom edge
        graphics.fill(x0 + w - 1, y0, x0 + w, y0 + h, DeviceTheme.CASE_SHADE); // right edge
    }

    private void screen(GuiGraphicsExtractor graphics, int x0, int y0) {
        int sx0 = x0 + StationMenu.SCREEN_X0;
        int sy0 = y0 + StationMenu.SCREEN_Y0;
        int sx1 = x0 + StationMenu.SCREEN_X1;
        int sy1 = y0 + StationMenu.SCREEN_Y1;

        // Black bezel one pixel around the screen face.
        graphics.fill(sx0 - 1, sy0 - 1, sx1 + 1, sy1 + 1, DeviceTheme.GLASS_RIM);
        // The face is filled after the rim so the rim stays visible only as a 1-px border.
        graphics.fill(sx0, sy0, sx1, sy1, Theme.current().screen);
    }

    /**
     * Power-on: a black screen opens from a bright line at its middle out to full height
     * as {@code region} goes from 0 to 1.
     */
    private void powerOnFlash(GuiGraphicsExtractor graphics, int x0, int y0, float region) {
        int sx0 = x0 + StationMenu.SCREEN_X0;
        int sx1 = x0 + StationMenu.SCREEN_X1;
        int top = y0 + StationMenu.SCREEN_Y0;
        int bottom = y0 + StationMenu.SCREEN_Y1;

        // Both the rim and the whole face are painted black first, so the area outside the opening
        // band stays dark.
        graphics.fill(sx0 - 1, top - 1, sx1 + 1, bottom + 1, DeviceTheme.GLASS_RIM);
        graphics.fill(sx0, top, sx1, bottom, DeviceTheme.GLASS_RIM);

        int mid = (top + bottom) / 2;
        // Half-height of the lit band; for a face 120 px tall at region 0.5 it is round(60 * 0.5)
        // = 30, and the Math.max keeps it at least 1 so region 0 still shows a 2-px bright line.
        int half = Math.max(1, Math.round(((bottom - top) / 2f) * region));

        graphics.fill(sx0, mid - half, sx1, mid + half, Theme.current().screen);
        // The top and bottom rows of the band are redrawn in the bright text colour, which gives
        // the opening its glowing edges.
        graphics.fill(sx0, mid - half, sx1, mid - half + 1, Theme.current().textBright);
        graphics.fill(sx0, mid + half - 1, sx1, mid + half, Theme.current().textBright);
    }

    /** A thin accent scan-line sweeping down the screen and fading out. */
    private void sweep(GuiGraphicsExtractor graphics, int x0, int y0, float region) {
        int sx0 = x0 + StationMenu.SCREEN_X0;
        int sx1 = x0 + StationMenu.SCREEN_X1;
        int sy0 = y0 + StationMenu.SCREEN_Y0;
        int sy1 = y0 + StationMenu.SCREEN_Y1;
        // The line's row moves linearly from the face top to its bottom; the clamp keeps it on the
        // face even if the region strays outside 0..1.
        int y = sy0 + Math.round((sy1 - sy0) * Mth.clamp(region, 0f, 1f));
        // Alpha falls from 160 to 0 as the sweep ends; at region 0.5 it is 80, and it is shifted
        // into the top byte over the accent's RGB with the accent's own alpha masked off.
        int fade = Math.round(160f * (1f - region));
        // The line is one pixel tall, and Math.min clips it at the face's bottom edge.
        graphics.fill(sx0, y, sx1, Math.min(sy1, y + 1), (fade << 24) | (Theme.current().accent & 0xFFFFFF));
        // a fainter trail just above the line
        int tail = Math.round(60f * (1f - region));
        graphics.fill(sx0, Math.max(sy0, y - 6), sx1, y, (tail << 24) | (Theme.current().accent & 0xFFFFFF));
    }

    private void statusBar(GuiGraphicsExtractor graphics, int x0, int y0) {
        int left = x0 + StationMenu.SCREEN_X0 + 3;
        int right = x0 + StationMenu.SCREEN_X1 - 3;
        int top = y0 + StationMenu.STATUS_Y;
        int bottom = top + StationMenu.STATUS_HEIGHT;
        // The chrome band reaches 2 px beyond the 3-px text inset, leaving 1 px of face showing at
        // each side.
        graphics.fill(left - 2, top, right + 2, bottom, Theme.current().chrome);
        graphics.fill(left - 2, bottom - 1, right + 2, bottom, Theme.current().hairline);

        // Status light: full charge colour when online, flat otherwise.
        int lightY = top + 5;
        // The 4-by-4 light follows online(), while the power icon follows enabled(); this lets a
        // switched-on station without power read differently from one that is online.
        graphics.fill(left, lightY, left + 4, lightY + 4,
                menu.online() ? Theme.current().chargeFull : Theme.current().chargeFlat);
        // The controls are drawn after the band so they sit on top of it.
        powerButton(graphics, x0, y0);
        themeButton(graphics);
        energyBar(graphics, x0, y0);
    }

    /** Left of the switch, on every tab: cycles the display theme. */
    private int themeButtonX() {
        // The theme button sits a 4-px gap to the left of the power button, at the same size.
        return powerButtonX() - 4 - POWER_SIZE;
    }

    private void themeButton(GuiGraphicsExtractor graphics) {
        int x = themeButtonX();
        int y = powerButtonY();
        // An accent disc with the glyph in the screen colour.
        DeviceTheme.roundedRect(graphics, x, y, x + POWER_SIZE, y + POWER_SIZE, Theme.current().accent);
        // Uses DeviceTheme's stencil with an AppGlyphs mask, not this class's own stencil helper.
        DeviceTheme.stencil(graphics, x + 2, y + 2, AppGlyphs.THEME, Theme.current().screen);
    }

    /**
     * Returns a y relative to topPos, so callers add y0 to draw shapes and use it directly when
     * drawing labels.
     */
    private int keepLoadedY() {
        // The no-silo note can wrap, so measure its height instead of assuming one line.
        int y = 165;
        int width = 196;
        if (!menu.hasSilo()) {
            // Ten pixels per wrapped line, the same step that note() uses, so a two-line note
            // pushes the box to 165 + 20 + 6 = 191.
            y += font.split(Component.translatable("gui.swarmminer.no_silo"), width).size() * 10;
        }
        return y + 6;
    }

    /** Bordered toggle left of its label: a tick when on, empty when off. */
    private void keepLoadedBox(GuiGraphicsExtractor graphics, int x0, int y0, int mouseX, int mouseY) {
        int x = x0 + StationMenu.SCREEN_X0 + 6;
        // Uses the same keepLoadedY and x as overKeepLoaded, so the drawn box and its clickable
        // area always coincide.
        int y = y0 + keepLoadedY();
        boolean hovered = overKeepLoaded(mouseX, mouseY);
        DeviceTheme.roundedRect(graphics, x, y, x + KEEP_BOX, y + KEEP_BOX,
                hovered ? Theme.current().chrome : Theme.current().chromeDeep);
        DeviceTheme.roundedOutline(graphics, x, y, x + KEEP_BOX, y + KEEP_BOX, Theme.current().hairline);
        if (menu.holdingChunk()) {
            DeviceTheme.stencil(graphics, x + 2, y + 2, TICK, Theme.current().chargeFull);
        }
    }

    private boolean overKeepLoaded(double mouseX, double mouseY) {
        // Gated only on the Swarm tab, so the box does not react to clicks on any other tab.
        if (menu.tab() != StationMenu.TAB_SWARM) {
            return false;
        }
        int x = leftPos + StationMenu.SCREEN_X0 + 6;
        int y = topPos + keepLoadedY();
        // Half-open bounds: a 10-px box at x accepts x through x + 9.
        return mouseX >= x && mouseX < x + KEEP_BOX && mouseY >= y && mouseY < y + KEEP_BOX;
    }

    private int powerButtonX() {
        // Absolute coordinates, unlike keepLoadedY; the button is 3 px in from the face's right
        // edge, matching the status bar's text inset.
        return leftPos + StationMenu.SCREEN_X1 - 3 - POWER_SIZE;
    }

    private int powerButtonY() {
        // Two pixels below the status bar's top, shared by the power and theme buttons and by both
        // of their hit tests.
        return topPos + StationMenu.STATUS_Y + 2;
    }

    /** Power switch: its icon is lit while the station is enabled. */
    private void powerButton(GuiGraphicsExtractor graphics, int x0, int y0) {
        int x = powerButtonX();
        int y = powerButtonY();
        // The square takes the screen colour, with a hairline along its top edge.
        graphics.fill(x, y, x + POWER_SIZE, y + POWER_SIZE, Theme.current().screen);
        graphics.fill(x, y, x + POWER_SIZE, y + 1, Theme.current().hairline);
        // Lit in the full-charge colour while enabled, and in the flat colour otherwise.
        stencil(graphics, x + 2, y + 2, POWER_ICON,
                menu.enabled() ? Theme.current().chargeFull : Theme.current().chargeFlat);
    }

    /** A compact battery gauge whose colour shifts with charge. */
    private void energyBar(GuiGraphicsExtractor graphics, int x0, int y0) {
        // The gauge ends 6 px left of the theme button and is 46 px wide, with a 1-px outline and
        // a 2-px terminal nub beyond its right end.
        int right = themeButtonX() - 6;
        int width = 46;
        int left = right - width;
        int top = topPos + StationMenu.STATUS_Y + 4;
        graphics.fill(left - 1, top - 1, right + 1, top + 7, Theme.current().textBody);
        graphics.fill(left, top, right, top + 6, Theme.current().gaugeBack);
        // The cap nub at the positive terminal.
        graphics.fill(right + 1, top + 1, right + 3, top + 5, Theme.current().textBody);

        // For 3,000 of 10,000 energy, the fraction is 0.3, filled = round(46 * 0.3) = 14 px, and
        // the colour is chargeLow.
        float fraction = Mth.clamp(
                menu.energy() / (float) menu.energyCapacity(), 0f, 1f);
        int filled = Math.round(width * fraction);
        // An empty store draws no fill at all, so only the gauge background shows.
        if (filled > 0) {
            graphics.fill(left, top, left + filled, top + 6, chargeColour(fraction));
        }
    }

    /** Below 15% is the alarm colour: the station running flat is worth seeing at a glance. */
    private static int chargeColour(float fraction) {
        // The thresholds are half-open: exactly 0.15 already counts as low, and exactly 0.5 counts
        // as full.
        if (fraction < 0.15F) {
            return Theme.current().chargeFlat;
        }
        return fraction < 0.5F ? Theme.current().chargeLow : Theme.current().chargeFull;
    }

    /** Four panel tabs along the top; the active one is seated into the face, the rest recede. */
    private void tabStrip(GuiGraphicsExtractor graphics, int x0, int y0, int mouseX, int mouseY) {
        for (int tab = 0; tab < StationMenu.TAB_COUNT; tab++) {
            int left = x0 + tabLeft(tab);
            int right = left + tabWidth();
            int top = y0 + StationMenu.TAB_Y;
            int bottom = top + StationMenu.TAB_HEIGHT;
            boolean active = menu.tab() == tab;
            // The hover test uses the same tab bounds as the drawing, apart from the 1-px gap that
            // tabAt excludes.
            boolean hovered = mouseX >= left && mouseX < right && mouseY >= top && mouseY < bottom;

            int fill = active ? Theme.current().screen
                    : hovered ? Theme.current().chrome
                    : Theme.current().chromeDeep;
            // Stopping at right - 1 leaves a 1-px gap between neighbouring tabs.
            graphics.fill(left, top, right - 1, bottom, fill);
            if (active) {
                // The active tab also gets a 2-px accent underline along its bottom.
                graphics.fill(left, bottom - 2, right - 1, bottom, Theme.current().accent);
            }
        }
    }

    private static int tabWidth() {
        // Four 52-px tabs span 208 px from the face's left edge.
        return 52;
    }

    private static int tabLeft(int tab) {
        // Relative to leftPos; tab 2, for example, starts at SCREEN_X0 + 104.
        return StationMenu.SCREEN_X0 + tab * tabWidth();
    }

    /**
     * Inlaid wells behind the cargo tab's slots: six modules, the 9-wide cargo grid,
     * the player inventory and the hotbar.
     */
    private void slotWells(GuiGraphicsExtractor graphics, int x0, int y0) {
        for (int i = 0; i < SwarmStationBlockEntity.MODULE_SLOTS; i++) {
            // Wells use the same 18-px slot pitch and StationMenu constants as the rest of the
            // cargo layout.
            well(graphics, x0 + StationMenu.GRID_X + i * 18, y0 + StationMenu.MODULES_Y);
        }
        for (int i = 0; i < SwarmStationBlockEntity.CARGO_SLOTS; i++) {
            // Cargo wraps at nine per row, so slot 10 lands in column 1 of row 1.
            well(graphics, x0 + StationMenu.GRID_X + (i % 9) * 18, y0 + StationMenu.CARGO_Y + (i / 9) * 18);
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                well(graphics, x0 + StationMenu.GRID_X + col * 18, y0 + StationMenu.PLAYER_Y + row * 18);
            }
        }
        // hotbar
        for (int col = 0; col < 9; col++) {
            // The hotbar sits 58 px below the inventory top: three 18-px rows make 54, plus a 4-px
            // gap.
            well(graphics, x0 + StationMenu.GRID_X + col * 18, y0 + StationMenu.PLAYER_Y + 58);
        }
    }

    private static void well(GuiGraphicsExtractor graphics, int slotX, int slotY) {
        // The frame starts 1 px up and left of the slot, so its 16-by-16 inner fill lines up with
        // the 16-px item area.
        int x = slotX - 1;
        int y = slotY - 1;
        graphics.fill(x, y, x + 18, y + 18, Theme.current().hairline);
        graphics.fill(x + 1, y + 1, x + 17, y + 17, Theme.current().chromeDeep);
    }

    /** Paints a stencil mask: every '#' is one pixel fill. */
    private static void stencil(GuiGraphicsExtractor graphics, int x, int y, String[] mask, int colour) {
        // Each string is one row of the mask; any character other than '#' leaves its pixel
        // unpainted, and rows may differ in length.
        for (int row = 0; row < mask.length; row++) {
            String line = mask[row];
            for (int col = 0; col < line.length(); col++) {
                if (line.charAt(col) == '#') {
                    graphics.fill(x + col, y + row, x + col + 1, y + row + 1, colour);
                }
            }
        }
    }

    /**
     * Text here is drawn in panel-relative coordinates, which is why mouse positions are shifted
     * by leftPos and topPos before reaching the program panel.
     */
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {

        // No labels during the opening flash.
        if (bootAge() < OPEN_MS) {
            return;
        }
        statusText(graphics);
        tabLabels(graphics);

        switch (menu.tab()) {
            case StationMenu.TAB_PROGRAM -> program.labels(graphics, mouseX - leftPos, mouseY - topPos);
            case StationMenu.TAB_CARGO -> cargoTab(graphics);
            case StationMenu.TAB_LOG -> logTab(graphics);
            // Covers TAB_SWARM and any tab value not matched above.
            default -> swarmTab(graphics);
        }
    }

    private void statusText(GuiGraphicsExtractor graphics) {
        int y = 11;
        int x = 17;
        // The title is fitted to end a small gap before the energy gauge.
        int batteryLeft = 135;
        // The title gets 135 - 17 - 4 = 114 px, and never less than 20.
        DeviceTheme.textFit(graphics, font, title, x, y, Math.max(20, batteryLeft - x - 4),
                Theme.current().textBright);
    }

    private void tabLabels(GuiGraphicsExtractor graphics) {
        // Indexed by tab number, so the array needs an entry for each of StationMenu.TAB_COUNT
        // tabs, in tab order.
        Component[] names = {
                Component.translatable("gui.swarmminer.tab.swarm"),
                Component.translatable("gui.swarmminer.tab.program"),
                Component.translatable("gui.swarmminer.tab.cargo"),
                Component.translatable("gui.swarmminer.tab.log"),
        };
        int y = 27;
        for (int tab = 0; tab < StationMenu.TAB_COUNT; tab++) {
            Component name = names[tab];
            // Centred on its tab: tab 1's centre is SCREEN_X0 + 52 + 26 = SCREEN_X0 + 78.
            int centre = tabLeft(tab) + tabWidth() / 2;
            graphics.text(font, name, centre - font.width(name) / 2, y,
                    menu.tab() == tab ? Theme.current().textBright : Theme.current().textDim, false);
        }
    }

    /**
     * The label is left-aligned at 12 and the value right-aligned to 12 px from the panel's right
     * edge; the return value is the next row's y, 11 px lower.
     */
    private int row(GuiGraphicsExtractor graphics, int y, Component label, Component value, int valueColour) {
        graphics.text(font, label, 12, y, Theme.current().textDim, false);
        int right = imageWidth - 12 - font.width(value);
        graphics.text(font, value, right, y, valueColour, false);
        return y + 11;
    }

    private void swarmTab(GuiGraphicsExtractor graphics) {
        // The hint sits where the name box is, and shows only while the box is visible and empty.
        hint(graphics, nameBox, 12, 46, Component.translatable("gui.swarmminer.name.hint"));

        int y = 62;
        // Status reads online, or "no power" when switched on but not online, or off.
        y = row(graphics, y, Component.translatable("gui.swarmminer.status"),
                Component.translatable(menu.online() ? "gui.swarmminer.status.online"
                        : menu.enabled() ? "gui.swarmminer.status.no_power" : "gui.swarmminer.status.off"),
                menu.online() ? Theme.current().textBody : Theme.current().chargeFlat);
        y = row(graphics, y, Component.translatable("gui.swarmminer.drones"),
                Component.literal(menu.drones() + " / " + menu.maxDrones()), Theme.current().textBody);
        y = row(graphics, y, Component.translatable("gui.swarmminer.chunks"),
                Component.literal(String.valueOf(menu.chunksHeld())), Theme.current().textBody);
        y = row(graphics, y, Component.translatable("gui.swarmminer.targets"),
                Component.literal(String.valueOf(menu.targets())), Theme.current().textBody);
        y = row(graphics, y, Component.translatable("gui.swarmminer.speed"),
                Component.literal(menu.speedPercent() + "%"), Theme.current().textBody);
        // A radius of 0 shows "1", and radius r shows the (2r+1)-square area, so r = 2 reads
        // "5x5"; the multiplication runs before the string concatenation.
        y = row(graphics, y, Component.translatable("gui.swarmminer.radius"),
                Component.literal(menu.searchRadius() == 0 ? "1"
                        : menu.searchRadius() * 2 + 1 + "x" + (menu.searchRadius() * 2 + 1)),
                Theme.current().textBody);
        y = row(graphics, y, Component.translatable("gui.swarmminer.energy"),
                Component.literal(format(menu.energy()) + " / " + format(menu.energyCapacity())),
                Theme.current().textBody);
        // The value shows in the accent colour only when a silo exists and holds some fuel;
        // otherwise it uses the flat colour.
        y = row(graphics, y, Component.translatable("gui.swarmminer.silo_fuel"),
                menu.hasSilo()
                        ? Component.literal(format(menu.siloFuel()) + " / " + format(menu.siloFuelCapacity()))
                        : Component.translatable("gui.swarmminer.silo_fuel.none"),
                menu.hasSilo() && menu.siloFuel() > 0 ? Theme.current().accent : Theme.current().chargeFlat);
        // The percentage is shown as a factor with two decimals, so 150 reads "1.50"; Locale.ROOT
        // keeps the decimal point a '.' in every locale.
        y = row(graphics, y, Component.translatable("gui.swarmminer.ore_cost"),
                Component.translatable("gui.swarmminer.ore_cost.value",
                        format(menu.oreCost()), String.format(Locale.ROOT, "%.2f", menu.costPercent() / 100.0)),
                Theme.current().textBody);

        if (!menu.hasSilo()) {
            note(graphics, y + 4, Component.translatable("gui.swarmminer.no_silo"));
        }

        // Keep loaded: the box is the button, its label sits beside it and the
        // current state is spelled out on the line below.
        int keepY = keepLoadedY();
        // The label starts after the 10-px box plus a 5-px gap, at x 27, and is fitted to end 12
        // px from the right edge.
        int labelX = 12 + KEEP_BOX + 5;
        DeviceTheme.textFit(graphics, font, Component.translatable("gui.swarmminer.keep_loaded"),
                labelX, keepY + 1, imageWidth - labelX - 12, Theme.current().textBody);
        // The state line sits 14 px below the box's top, clear of the 10-px box.
        DeviceTheme.textFit(graphics, font,
                Component.translatable(menu.holdingChunk() ? "gui.swarmminer.keep_loaded.on" : "gui.swarmminer.keep_loaded.off"),
                12, keepY + 14, imageWidth - 24, Theme.current().textDim);
    }

    /** Field hint drawn into an otherwise-empty box (the {@link EditBox} itself stays blank so it edits clean). */
    private void hint(GuiGraphicsExtractor graphics, @Nullable EditBox box, int x, int y, Component text) {
        // Returns without drawing when the box does not exist yet, is hidden off the Swarm tab or
        // during boot, or already holds text.
        if (box == null || !box.visible || !box.getValue().isEmpty()) {
            return;
        }
        graphics.text(font, text, x, y, Theme.current().textDim, false);
    }

    private void cargoTab(GuiGraphicsExtractor graphics) {
        // Each label uses its StationMenu label y and the same GRID_X as the slot wells, so it
        // lines up with the grid it names.
        graphics.text(font, Component.translatable("gui.swarmminer.modules"), StationMenu.GRID_X,
                StationMenu.MODULES_LABEL_Y, Theme.current().textDim, false);
        graphics.text(font, Component.translatable("gui.swarmminer.cargo"), StationMenu.GRID_X,
                StationMenu.CARGO_LABEL_Y, Theme.current().textDim, false);
        // vanilla's own player-inventory label
        graphics.text(font, playerInventoryTitle, StationMenu.GRID_X, StationMenu.PLAYER_LABEL_Y,
                Theme.current().textDim, false);
    }

    private void logTab(GuiGraphicsExtractor graphics) {
        // The status line is followed 14 px lower by the wrapped empty-log note.
        int y = 46;
        graphics.text(font,
                Component.translatable(menu.online() ? "gui.swarmminer.log.online" : "gui.swarmminer.log.offline"),
                12, y, Theme.current().textBody, false);
        note(graphics, y + 14, Component.translatable("gui.swarmminer.log.empty"));
    }

    private void note(GuiGraphicsExtractor graphics, int y, Component text) {
        int width = 196;
        int line = y;
        // Wraps to 196 px and steps 10 px per line, the same height that keepLoadedY assumes for
        // the no-silo note.
        for (FormattedCharSequence part : font.split(text, width)) {
            graphics.text(font, part, 12, line, Theme.current().textDim, false);
            line += 10;
        }
    }

    @Override
    protected void extractTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        super.extractTooltip(graphics, mouseX, mouseY);
        // The program panel receives both panel-relative and absolute coordinates, and is asked
        // for its tooltip only on its tab after boot.
        if (menu.tab() == StationMenu.TAB_PROGRAM && !menu.isBooting()) {
            program.tooltip(graphics, mouseX - leftPos, mouseY - topPos, mouseX, mouseY);
        }
        // The power tooltip is offered on every tab, and names the action a click would take.
        if (overPower(mouseX, mouseY)) {
            graphics.setTooltipForNextFrame(font,
                    Component.translatable(menu.enabled() ? "gui.swarmminer.switch_off" : "gui.swarmminer.switch_on"),
                    mouseX, mouseY);
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double amountX, double amountY) {
        // The program panel may consume the scroll on its tab; otherwise the vanilla scroll
        // handling runs.
        if (menu.tab() == StationMenu.TAB_PROGRAM && program.scrolled(amountY)) {
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, amountX, amountY);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // The program panel sees keys first, so its own shortcuts win on its tab.
        if (menu.tab() == StationMenu.TAB_PROGRAM && program.keyPressed(event)) {
            return true;
        }
        // While either text field has focus, the inventory key is swallowed, so typing that key
        // does not close the screen.
        if (typing() && minecraft != null
                && minecraft.options.keyInventory.isActiveAndMatches(InputConstants.getKey(event))) {
            return true;
        }
        return super.keyPressed(event);
    }

    private boolean typing() {
        // True when either the name box or the program panel's field holds keyboard focus.
        return (nameBox != null && nameBox.isFocused()) || program.typing();
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Checks run in priority order, so where hit areas overlap the earlier control wins; the
        // theme button works on every tab, and no packet is sent here.
        if (overTheme((int) event.x(), (int) event.y())) {
            ThemeState.cycle();
            click();
            return true;
        }
        if (overKeepLoaded(event.x(), event.y())) {
            // handleInventoryButtonClick sends this id to the menu on the server.
            press(StationMenu.BUTTON_CHUNK_LOAD);
            return true;
        }
        // Program clicks receive panel-relative coordinates and the shift state.
        if (menu.tab() == StationMenu.TAB_PROGRAM && !menu.isBooting()
                && program.clicked(event.x() - leftPos, event.y() - topPos, event.hasShiftDown())) {
            return true;
        }
        if (overPower((int) event.x(), (int) event.y())) {
            press(StationMenu.BUTTON_POWER);
            return true;
        }
        // Clicking the tab that is already active still consumes the click, but plays no sound.
        int tab = tabAt(event.x(), event.y());
        if (tab >= 0) {
            if (tab != menu.tab()) {
                menu.setTab(tab);
                click();
            }
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    /** Strip hit-test. Row-gated, so clicks BELOW it (e.g. on the player grid) can never misfire a tab. */
    private int tabAt(double mouseX, double mouseY) {
        int top = topPos + StationMenu.TAB_Y;
        // A click outside the strip's rows returns -1 before any column test, so the result is
        // independent of the x position there.
        if (mouseY < top || mouseY >= top + StationMenu.TAB_HEIGHT) {
            return -1;
        }
        for (int tab = 0; tab < StationMenu.TAB_COUNT; tab++) {
            int left = leftPos + tabLeft(tab);
            // The right bound excludes each tab's last pixel, the 1-px gap left by tabStrip, so a
            // click on a gap returns -1.
            if (mouseX >= left && mouseX < left + tabWidth() - 1) {
                return tab;
            }
        }
        return -1;
    }

    private boolean overTheme(int mouseX, int mouseY) {
        int x = themeButtonX();
        int y = powerButtonY();
        // Same 10-by-10 half-open test as overPower, shifted to the theme button's x; callers
        // truncate the double coordinates to int.
        return mouseX >= x && mouseX < x + POWER_SIZE && mouseY >= y && mouseY < y + POWER_SIZE;
    }

    private boolean overPower(int mouseX, int mouseY) {
        int x = powerButtonX();
        int y = powerButtonY();
        return mouseX >= x && mouseX < x + POWER_SIZE && mouseY >= y && mouseY < y + POWER_SIZE;
    }

    private void press(int button) {
        Minecraft minecraft = Minecraft.getInstance();
        // With no game mode available, nothing is sent and no click sound plays.
        if (minecraft.gameMode == null) {
            return;
        }
        minecraft.gameMode.handleInventoryButtonClick(menu.containerId, button);
        click();
    }

    private static void click() {
        // The standard UI click at pitch 1.0, played on the client only.
        Minecraft.getInstance().getSoundManager().play(
                SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK.value(), 1.0F));
    }

    private static String format(int value) {
        // The grouping separator follows the default locale, so 12345 reads "12,345" in an English
        // locale.
        return String.format("%,d", value);
    }
}
