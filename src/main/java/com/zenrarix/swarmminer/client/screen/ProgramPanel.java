/*
 * Lays out, draws and handles input for a station's filter program across three pages: the filter
 * list with its switches, a chooser for a new filter's kind, and a text editor. Lists and switch
 * states are read from the ProgramSource every time they are drawn or clicked, and each filter or
 * switch change leaves through send() as a FilterActionPayload carrying the station key and the
 * mining/smelting flag. The editor keeps a local draft (kind, index, fuzzy, enabled) beside the
 * shared EditBox text, and draft(), status() and matchesOf() all derive from that text. Geometry
 * helpers build every rectangle from the host's bounds, and drawing, tooltips and clicks reuse
 * those rectangles, so they must change together.
 */
package com.zenrarix.swarmminer.client.screen;

import com.zenrarix.swarmminer.client.DeviceTheme;
import com.zenrarix.swarmminer.client.Theme;
import com.zenrarix.swarmminer.drone.filter.FilterList;
import com.zenrarix.swarmminer.drone.filter.MiningFilter;
import com.zenrarix.swarmminer.network.FilterActionPayload;
import com.zenrarix.swarmminer.station.menu.ProgramSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Util;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

import org.jspecify.annotations.Nullable;

/**
 * The Program tab: the station's mining and smelting filter lists and their
 * switches. State is read from the {@link ProgramSource} menu; every change is
 * sent to the server as a {@link FilterActionPayload}.
 *
 * <p>The panel owns one shared {@link EditBox} used by the filter editor, and
 * previews a filter's matches by scanning the block registry.
 */
final class ProgramPanel {

    /**
     * Side of a check box and the text height of the field; the frame drawn around the field is
     * BOX + 6 tall.
     */
    private static final int BOX = 9;
    /**
     * Height of the mining/smelting segment strip; when a smelter is fitted the switches start
     * MODE_H + 3 below the panel top.
     */
    private static final int MODE_H = 11;
    /** Row stride of the pair switches. */
    private static final int SWITCH_STEP = 12;
    /** A compact device button. */
    private static final int BUTTON_H = 12;
    /** A filter card: two text lines, a toggle pill, two move arrows. */
    private static final int CARD_H = 20;
    /** Card rows fit this many before the list scrolls. */
    private static final int VISIBLE = 4;
    /** Width of the thin scrollbar track when the list is clipped. */
    private static final int SCROLL_W = 4;
    /**
     * Compared against event.key() in keyPressed; on the edit page either key saves.
     */
    private static final int KEY_RETURN = 257;
    private static final int KEY_NUMPAD_ENTER = 335;
    /** Filter kinds, indexing {@link #KIND_KEYS}. */
    private static final int KIND_TAG = 0, KIND_MOD = 1, KIND_BLOCK = 2;
    /** Translation-key fragments per kind. */
    private static final String[] KIND_KEYS = {"tag", "mod", "block"};

    // Characters each kind accepts in the field.
    private static final Pattern TAG_CHARS = Pattern.compile("[a-z0-9_.:/*-]+");
    /**
     * Unlike tags and blocks, a mod id may hold no ':' or '/', so it must be a single bare token.
     */
    private static final Pattern MOD_CHARS = Pattern.compile("[a-z0-9_.-]+");
    /**
     * Allows ':' and '/' for namespaced ids, but not the '*' that TAG_CHARS accepts.
     */
    private static final Pattern BLOCK_CHARS = Pattern.compile("[a-z0-9_.:/-]+");

    // Stencil glyphs: the check tick and the move arrows.
    private static final String[] TICK = {
            "......#", ".....##", "#...##.", "##.##..", ".###...", "..#....",
    };
    /**
     * Arrow glyphs are stenciled 3 px inside a 10 by 9 arrow box.
     */
    private static final String[] UP = {"..#..", ".###.", "#####"};
    private static final String[] DOWN = {"#####", ".###.", "..#.."};

    /**
     * LIST goes to SELECT through the New button and to EDIT by clicking a card; SELECT goes to
     * EDIT by picking a kind; save, delete, cancel and Escape return to LIST, except that Escape
     * from a new filter's editor goes back to SELECT.
     */
    private enum Page {LIST, SELECT, EDIT}

    /**
     * Handed the field in showEdit before the field is focused, so the host can route keys to it.
     */
    private final Consumer<EditBox> focus;
    /**
     * Source of the lists, switch states, smelter presence, carried stack and station key.
     */
    private final ProgramSource source;

    /**
     * Null until createField runs; every use checks for null first.
     */
    private @Nullable EditBox field;

    // Geometry handed in by the host.
    private int px0, px1, ptop, pbottom;
    /**
     * Screen offset, added only when placing the EditBox; drawing and hit tests work in
     * panel-local coordinates.
     */
    private int originX, originY;

    /**
     * The page is client-side only and starts on the list after each construction.
     */
    private Page page = Page.LIST;
    /**
     * Chooses which list and switch set are shown, and is sent with every payload so the server
     * can tell which list an action targets.
     */
    private boolean smelting;
    /**
     * Index of the first visible card; listPage and scrolled clamp it to 0..size-rows.
     */
    private int scroll;
    // The editor's draft.
    private int editKind = KIND_TAG, editIndex = -1;
    /**
     * editFuzzy matters only for block filters; editEnabled is copied from the filter being
     * edited, so saving keeps its on/off state.
     */
    private boolean editFuzzy, editEnabled = true;

    /**
     * Preview matches keyed by encoded filter; trimCache clears it once it holds more than 256
     * entries.
     */
    private final Map<String, List<ItemStack>> matches = new HashMap<>();

    ProgramPanel(Consumer<EditBox> focus, ProgramSource source) {
        this.focus = focus;
        this.source = source;
    }

    /**
     * The host's geometry for this panel.
     *
     * @param left   the panel's left edge.
     * @param right  the panel's right edge.
     * @param top    the panel's top edge.
     * @param bottom the panel's bottom edge.
     */
    void bounds(int left, int right, int top, int bottom, int originX, int originY) {
        // Stored for all later geometry; nothing is laid out until this has run.
        this.px0 = left;
        this.px1 = right;
        this.ptop = top;
        this.pbottom = bottom;
        this.originX = originX;
        this.originY = originY;
        // The field may not exist yet; createField places it from these same values, so either
        // call order ends with the same position.
        if (field != null) {
            // The 4 px inset and 3 px drop put the text inside the frame that background draws
            // from fieldY() to fieldY() + BOX + 6.
            field.setX(originX + left + 4);
            field.setY(originY + fieldY() + 3);
            // 8 px narrower than the panel: 4 px of padding on each side.
            field.setWidth(right - left - 8);
        }
    }

    private static Font font() {
        return Minecraft.getInstance().font;
    }

    /** Builds the shared field, carrying over any text from a previous one. */
    EditBox createField() {
        // Placed from the current bounds; the label given here is the kind-agnostic tag wording.
        final EditBox box = new EditBox(font(), originX + px0 + 4, originY + fieldY() + 3,
                px1 - px0 - 8, BOX, Component.translatable("gui.swarmminer.program.field.tag"));
        // Inputs longer than 80 characters are cut off by the box itself.
        box.setMaxLength(80);
        // Drawn borderless because background() paints its own frame and focus outline.
        box.setBordered(false);
        box.setTextShadow(false);
        box.setTextColor(Theme.current().textBright);
        // Typing makes new encoded drafts and so new cache entries; the responder keeps the cache
        // bounded as the text changes.
        box.setResponder(text -> trimCache());
        // A rebuilt field keeps the draft typed into the old one.
        if (field != null) box.setValue(field.getValue());
        // Starts hidden and inactive; tick shows it once the page is EDIT.
        box.visible = false;
        box.active = false;
        field = box;
        return box;
    }

    /**
     * Per-tick upkeep: leaves smelting mode if the smelter is gone, and syncs
     * the field's visibility, focus and colour.
     */
    void tick(boolean visible) {
        // If the smelter disappears while smelting is shown, the panel falls back to mining and
        // the list page.
        if (smelting && !source.hasSmelter()) {
            smelting = false;
            page = Page.LIST;
        }
        if (field != null) {
            // Shown only when the host reports the panel visible and the editor page is up.
            final boolean shown = visible && page == Page.EDIT;
            field.visible = shown;
            field.active = shown;
            // A hidden field gives up focus, so it cannot keep capturing keys.
            if (!shown && field.isFocused()) field.setFocused(false);
            // Reapplied each tick so a theme change also recolours the typed text.
            field.setTextColor(Theme.current().textBright);
        }
    }

    /** Whether the field is up and focused (keys are the field's to take). */
    boolean typing() {
        // Also used by the host to decide whether keys belong to the field.
        return page == Page.EDIT && field != null && field.isFocused();
    }

    private FilterList list() {
        // Both lists come from the source; the panel never edits them locally.
        return smelting ? source.smeltList() : source.filterList();
    }

    private boolean allMode() {
        return smelting ? source.smeltAll() : source.collectAll();
    }

    private String text() {
        // Trimmed and lower-cased with Locale.ROOT, so " Minecraft:Stone " becomes
        // "minecraft:stone"; the empty string when no field exists.
        return field == null ? "" : field.getValue().trim().toLowerCase(Locale.ROOT);
    }

    // ---- geometry ----

    /**
     * Top of the switch grid, below the mining/smelting toggle when a smelter
     * is fitted. The switches sit in two columns; the header and filter cards
     * follow, with the help text anchored to the bottom edge.
     */
    private int switchesY() {
        // MODE_H + 3 leaves room for the segment strip and a 3 px gap.
        return source.hasSmelter() ? ptop + MODE_H + 3 : ptop;
    }

    /** Smelting offers one switch (smelt-all); mining offers four. */
    private int switchCount() {
        return smelting ? 1 : 4;
    }

    /** The switch cell's left x: two columns. */
    private int switchX(int index) {
        // For px0 = 0 and px1 = 160, indexes 0 and 2 start at x 0 and indexes 1 and 3 at x 80.
        return px0 + (index % 2) * ((px1 - px0) / 2);
    }

    private int switchY(int index) {
        // Index / 2 picks the row: indexes 0 and 1 share row 0, indexes 2 and 3 row 1.
        return switchesY() + (index / 2) * SWITCH_STEP;
    }

    private int headerY() {
        // Rows round up: four switches give 2 rows, so 24 + 3 px; one switch gives 1 row, so 12 +
        // 3 px.
        return switchesY() + ((switchCount() + 1) / 2) * SWITCH_STEP + 3;
    }

    private int cardsY() {
        // Cards start 3 px below the header's button row.
        return headerY() + BUTTON_H + 3;
    }

    private Component newLabel() {
        return Component.translatable("gui.swarmminer.program.new_filter");
    }

    private int newWidth() {
        // 10 px of padding around the label's text width.
        return font().width(newLabel()) + 10;
    }

    private Component helpText() {
        // With collect-all or smelt-all on, the help is replaced by a note that the list is
        // ignored.
        return allMode()
                ? Component.translatable(smelting
                        ? "gui.swarmminer.program.ignored.smelting"
                        : "gui.swarmminer.program.ignored.mining")
                : Component.translatable("gui.swarmminer.program.help");
    }

    /** The help text's top, anchored to the bottom edge. */
    private int helpTop() {
        // Each wrapped line takes 10 px, the same step wrap() uses, so the text ends at pbottom.
        int lines = font().split(helpText(), px1 - px0).size();
        return pbottom - lines * 10;
    }

    private int visibleRows() {
        // Space from the first card to 2 px above the help; each card takes CARD_H + 1 = 21 px, so
        // room 63 gives 3 rows, and 90 caps at VISIBLE = 4.
        final int room = helpTop() - 2 - cardsY() + 1;
        return Math.max(1, Math.min(VISIBLE, room / (CARD_H + 1)));
    }

    /** The card strip's right edge: full width until the scrollbar needs room. */
    private int cardRight(final int total) {
        // The scrollbar takes SCROLL_W at the right edge, and the cards stop 2 px before it.
        return total > visibleRows() ? px1 - SCROLL_W - 2 : px1;
    }

    private int fieldY() {
        // Fixed offset that leaves room for the title at ptop + 1, the status at ptop + 13 and the
        // field label at fieldY() - 10.
        return ptop + 38;
    }

    private int previewY() {
        // Below the field and the example text that wrap() draws from fieldY() + 19.
        return fieldY() + 14 + 28;
    }

    private int fuzzyY() {
        // The fuzzy checkbox sits 24 px below the preview well.
        return previewY() + 24;
    }

    private int buttonsY() {
        // Buttons end 1 px above the panel bottom.
        return pbottom - BUTTON_H - 1;
    }

    /** Top of a kind-chooser option row; one past the last places the cancel button. */
    private int optionY(int kind) {
        // Each option takes 40 px, drawn 36 tall with a 4 px gap; optionY(3) is the cancel
        // button's row.
        return ptop + 14 + kind * 40;
    }

    // ---- rendering ----

    /** The filled frame under the field. */
    void background(GuiGraphicsExtractor graphics, int originX, int originY) {
        // Only the editor page shows the field, so only it gets the frame.
        if (page != Page.EDIT) return;

        final Theme t = Theme.current();
        final int sy = originY + fieldY();
        // The frame is filled first and outlined after, with the outline in the accent colour
        // while the field has focus.
        DeviceTheme.roundedRect(graphics, originX + px0, sy, originX + px1, sy + BOX + 6,
                t.chromeDeep);
        DeviceTheme.roundedOutline(graphics, originX + px0, sy, originX + px1, sy + BOX + 6,
                field != null && field.isFocused() ? t.accent : t.hairline);
    }

    /** Labels, wells, and the buttons. */
    void labels(GuiGraphicsExtractor graphics, int mx, int my) {
        // Draws the current page; the list page also re-clamps scroll.
        switch (page) {
            case LIST -> listPage(graphics, mx, my);
            case SELECT -> selectPage(graphics, mx, my);
            case EDIT -> editPage(graphics, mx, my);
        }
    }

    private void listPage(GuiGraphicsExtractor graphics, int mx, int my) {
        final Theme t = Theme.current();
        final Font font = font();

        if (source.hasSmelter()) {
            // The two segments split at mid with a 2 px gap; clickList treats x >= mid as the
            // smelting half.
            final int mid = (px0 + px1) / 2;
            segment(graphics, px0, mid - 1, "gui.swarmminer.program.mode.mining", !smelting, mx, my);
            segment(graphics, mid + 1, px1, "gui.swarmminer.program.mode.smelting", smelting, mx, my);
        }

        // Switches in two columns: four when mining, one when smelting.
        final int halfW = (px1 - px0) / 2;
        // switchCount() follows the smelting flag, so the same loop draws four switches or one.
        for (int i = 0; i < switchCount(); i++) {
            final int sx = switchX(i);
            final int sy = switchY(i);
            checkBox(graphics, sx, sy, switchOn(i));
            // Hover area is half a column less 2 px wide and BOX + 1 tall; clickList and
            // listTooltip test the same rectangle.
            final boolean hover = within(mx, my, sx, sy, halfW - 2, BOX + 1);
            DeviceTheme.textFit(graphics, font,
                    Component.translatable("gui.swarmminer.program.switch." + switchKey(i)),
                    sx + BOX + 4, sy + 1, halfW - BOX - 8,
                    hover ? t.textBright : t.textBody);
        }

        final FilterList list = list();
        final List<MiningFilter> filters = list.filters();

        final int hy = headerY();
        // The list cap also gates the New button here and in clickList.
        graphics.text(font, Component.translatable("gui.swarmminer.program.filters", filters.size(),
                FilterList.LIMIT), px0, hy + 2, t.textBright, false);
        // The New button is right-aligned in the header and drawn disabled once the list reaches
        // FilterList.LIMIT.
        final int newX = px1 - newWidth();
        button(graphics, newX, hy, newWidth(), newLabel(),
                within(mx, my, newX, hy, newWidth(), BUTTON_H), filters.size() < FilterList.LIMIT);

        final int rows = visibleRows();
        // The list can shrink between frames, so scroll is pulled back into range: 6 filters, 4
        // rows and scroll 2 becomes 0 once only 4 remain.
        scroll = Math.max(0, Math.min(scroll, Math.max(0, filters.size() - rows)));
        // The cards narrow only when more filters exist than rows fit.
        final int stripRight = cardRight(filters.size());

        // In collect-all / smelt-all mode the filters are ignored, so the cards dim.
        final boolean ignored = allMode();
        // The empty note sits where the first card would be.
        if (filters.isEmpty()) {
            wrap(graphics, Component.translatable("gui.swarmminer.program.empty"),
                    px0 + 2, cardsY() + 4, px1 - px0 - 4, t.textDim);
        }
        // Draws at most `rows` cards, starting at scroll and stopping at the list's end.
        for (int row = 0; row < rows; row++) {
            final int index = scroll + row;
            if (index >= filters.size()) break;
            // The last flag disables the down arrow on the final card of the whole list, not of
            // the window.
            card(graphics, index, filters.get(index),
                    cardsY() + row * (CARD_H + 1), stripRight, ignored,
                    index == filters.size() - 1, mx, my);
        }
        if (filters.size() > rows) {
            final int bx = px1 - SCROLL_W;
            // The trailing 1 px gap after the last row is dropped.
            final int height = rows * (CARD_H + 1) - 1;
            DeviceTheme.roundedRect(graphics, bx, cardsY(), px1, cardsY() + height, t.chromeDeep);
            // Thumb length follows the shown share with an 8 px minimum: height 83, 4 rows and 8
            // filters give 41.
            final int thumb = Math.max(8, height * rows / filters.size());
            // The thumb travels height - thumb across the scroll range; scroll 4 of max 4 puts it
            // at the bottom.
            final int thumbY = cardsY() + (height - thumb) * scroll
                    / Math.max(1, filters.size() - rows);
            DeviceTheme.roundedRect(graphics, bx, thumbY, px1, thumbY + thumb, t.accent);
        }
        // Help turns accent-coloured while the list is ignored.
        wrap(graphics, helpText(), px0, helpTop(), px1 - px0, ignored ? t.accent : t.textDim);
    }

    private void card(GuiGraphicsExtractor graphics, int index, MiningFilter filter, int cy,
            int right, boolean ignored, boolean last, int mx, int my) {
        final Theme t = Theme.current();
        final Font font = font();
        // Hover covers the whole card, including arrows and pill.
        final boolean hover = within(mx, my, px0, cy, right - px0, CARD_H);
        DeviceTheme.roundedRect(graphics, px0, cy, right, cy + CARD_H, t.chromeDeep);
        DeviceTheme.roundedOutline(graphics, px0, cy, right, cy + CARD_H,
                hover ? t.accent : t.hairline);

        // The preview item.
        DeviceTheme.well(graphics, t, px0 + 3, cy + 2);
        // The previewed match changes each second; matches come from the cache.
        final ItemStack preview = cycle(matchesOf(filter));
        if (!preview.isEmpty()) graphics.item(preview, px0 + 3, cy + 2);

        // Move arrows at the right edge; the pill toggle next to them.
        final int ax = right - 12;
        // The pill is 22 px wide and starts 26 px left of the arrows, leaving a 4 px gap;
        // clickList and listTooltip use the same ax - 26, cy + 5, 22 by 10 rectangle.
        final int px = ax - 26;
        // Text stops 3 px short of the pill.
        final int textRight = px - 3;
        // A card dims if the list is ignored or the filter itself is switched off.
        final boolean muted = ignored || !filter.enabled();
        // Number line: "#. KIND".
        final Component head = Component.literal((index + 1) + ". ")
                .append(kindName(filter));
        // Text starts 24 px in, past the preview well.
        DeviceTheme.textFit(graphics, font, head, px0 + 24, cy + 2, textRight - (px0 + 24),
                muted ? t.textDim : t.textBright);
        // The value line.
        DeviceTheme.textFit(graphics, font, value(filter), px0 + 24, cy + 11,
                textRight - (px0 + 24), muted ? t.textDim : t.textBody);

        // The pill toggle.
        final int glow = filter.enabled() ? t.chargeFull : t.chargeLow;
        // The pill outline and label use the full charge colour when on and the low charge colour
        // when off.
        DeviceTheme.roundedRect(graphics, px, cy + 5, px + 22, cy + 15, t.screen);
        DeviceTheme.roundedOutline(graphics, px, cy + 5, px + 22, cy + 15, glow);
        final Component pill = Component.translatable(filter.enabled()
                ? "gui.swarmminer.program.on" : "gui.swarmminer.program.off");
        // Centred in the 22 px pill, nudged 1 px right.
        graphics.text(font, pill, px + (22 - font.width(pill)) / 2 + 1, cy + 6, glow, false);

        // Up is disabled on the first card and down on the last.
        arrow(graphics, ax, cy + 1, UP, index > 0, mx, my);
        arrow(graphics, ax, cy + 10, DOWN, !last, mx, my);
    }

    private void arrow(GuiGraphicsExtractor graphics, int x, int y, String[] glyph, boolean enabled,
            int mx, int my) {
        final Theme t = Theme.current();
        // A disabled arrow never shows hover.
        final boolean hover = enabled && within(mx, my, x, y, 10, 9);
        DeviceTheme.roundedRect(graphics, x, y, x + 10, y + 9, t.screen);
        // Disabled arrows use the hairline colour, hovered ones the accent.
        DeviceTheme.stencil(graphics, x + 3, y + 3, glyph,
                !enabled ? t.hairline : hover ? t.accent : t.textBody);
    }

    private void selectPage(GuiGraphicsExtractor graphics, int mx, int my) {
        final Theme t = Theme.current();
        final Font font = font();
        // Title on the top line; options begin at optionY(0) = ptop + 14.
        graphics.text(font, Component.translatable("gui.swarmminer.program.select.title"),
                px0, ptop + 1, t.textBright, false);
        // One option per entry in KIND_KEYS, so the option index is the kind.
        for (int kind = 0; kind < KIND_KEYS.length; kind++) {
            final int oy = optionY(kind);
            // Option hit area is 36 px tall, matching clickSelect.
            final boolean hover = within(mx, my, px0, oy, px1 - px0, 40 - 4);
            DeviceTheme.roundedRect(graphics, px0, oy, px1, oy + 40 - 4, t.chromeDeep);
            DeviceTheme.roundedOutline(graphics, px0, oy, px1, oy + 40 - 4,
                    hover ? t.accent : t.hairline);
            // Tag / bookshelf / iron ore icon, one per kind.
            DeviceTheme.well(graphics, t, px0 + 6, oy + 9);
            graphics.item(kindIcon(kind), px0 + 6, oy + 9);
            DeviceTheme.textFit(graphics, font, kindName(kind), px0 + 28, oy + 5,
                    px1 - px0 - 32, hover ? t.accent : t.textBright);
            // The description wraps under the kind name within the option box.
            wrap(graphics, Component.translatable("gui.swarmminer.program.kind."
                    + KIND_KEYS[kind] + ".desc"), px0 + 28, oy + 15, px1 - px0 - 32, t.textDim);
        }
        // 2 px below where a fourth option would start; clickSelect uses the same offset.
        final int cancelY = optionY(KIND_KEYS.length) + 2;
        button(graphics, px0, cancelY, 60, Component.translatable("gui.swarmminer.program.cancel"),
                within(mx, my, px0, cancelY, 60, BUTTON_H), true);
    }

    private void editPage(GuiGraphicsExtractor graphics, int mx, int my) {
        final Theme t = Theme.current();
        final Font font = font();
        // Titled with the kind being created or edited.
        DeviceTheme.textFit(graphics, font,
                Component.translatable(editIndex < 0 ? "gui.swarmminer.program.new"
                        : "gui.swarmminer.program.edit", kindName(editKind)),
                px0, ptop + 1, px1 - px0, t.textBright);
        // Recomputed every frame from the field text; matchesOf keeps this from rescanning the
        // registry.
        final Status status = status();
        DeviceTheme.textFit(graphics, font,
                Component.translatable("gui.swarmminer.program.status", status.text()),
                px0, ptop + 13, px1 - px0, status.colour());

        // Label and example text change with the chosen kind.
        graphics.text(font, Component.translatable("gui.swarmminer.program.field."
                        + KIND_KEYS[editKind]), px0, fieldY() - 10, t.textDim, false);
        wrap(graphics, Component.translatable("gui.swarmminer.program.example." + KIND_KEYS[editKind]),
                px0, fieldY() + 19, px1 - px0, t.textDim);

        final int py = previewY();
        // No draft for empty text or an unparseable block id; the preview then stays blank and
        // reports 0 matches.
        final MiningFilter draft = draft();
        final List<ItemStack> found = draft == null ? List.of() : matchesOf(draft);
        final boolean pickHover = within(mx, my, px0, py, 18, 18);
        DeviceTheme.well(graphics, t, px0 + 1, py + 1);
        // Only the block kind reacts to a click on the preview well, so only it gets a hover
        // outline.
        if (editKind == KIND_BLOCK && pickHover) {
            DeviceTheme.roundedOutline(graphics, px0, py, px0 + 18, py + 18, t.accent);
        }
        final ItemStack preview = cycle(found);
        if (!preview.isEmpty()) graphics.item(preview, px0 + 1, py + 1);
        DeviceTheme.textFit(graphics, font,
                Component.translatable("gui.swarmminer.program.matches", found.size()),
                px0 + 24, py + 1, px1 - px0 - 24, t.textBody);
        // The match's name shows under the count only while something is previewed.
        if (!preview.isEmpty()) {
            DeviceTheme.textFit(graphics, font, preview.getHoverName(), px0 + 24, py + 10,
                    px1 - px0 - 24, t.textDim);
        }

        // Fuzzy matching exists only for block filters.
        if (editKind == KIND_BLOCK) {
            final int fy = fuzzyY();
            checkBox(graphics, px0, fy, editFuzzy);
            // 20 px tall so a two-line wrapped label stays clickable.
            final boolean hover = within(mx, my, px0, fy, px1 - px0, 20);
            wrap(graphics, Component.translatable("gui.swarmminer.program.fuzzy"), px0 + BOX + 4, fy + 1,
                    px1 - px0 - BOX - 4, hover ? t.textBright : t.textBody);
        }

        final int by = buttonsY();
        // Drawn disabled when the status can't be saved; save() checks again.
        button(graphics, px0, by, 58,
                Component.translatable("gui.swarmminer.program.save"),
                within(mx, my, px0, by, 58, BUTTON_H), status.savable());
        // Delete appears only when editing an existing filter.
        if (editIndex >= 0) {
            button(graphics, px0 + 62, by, 58,
                    Component.translatable("gui.swarmminer.program.delete"),
                    within(mx, my, px0 + 62, by, 58, BUTTON_H), true);
        }
        // Cancel is right-aligned at the same row.
        button(graphics, px1 - 58, by, 58,
                Component.translatable("gui.swarmminer.program.cancel"),
                within(mx, my, px1 - 58, by, 58, BUTTON_H), true);
    }

    private void segment(GuiGraphicsExtractor graphics, int left, int right, String key,
            boolean selected, int mx, int my) {
        final Theme t = Theme.current();
        final Font font = font();
        // The segment strip spans MODE_H from the panel top.
        final boolean hover = within(mx, my, left, ptop, right - left, MODE_H);
        DeviceTheme.roundedRect(graphics, left, ptop, right, ptop + MODE_H,
                selected ? t.accent : t.chromeDeep);
        // A selected segment is filled with the accent and needs no outline.
        if (!selected) {
            DeviceTheme.roundedOutline(graphics, left, ptop, right, ptop + MODE_H,
                    hover ? t.accent : t.hairline);
        }
        // The label is fitted 4 px narrower than the segment, then centred.
        final Component label = DeviceTheme.fit(font, Component.translatable(key), right - left - 4);
        graphics.text(font, label, left + (right - left - font.width(label)) / 2, ptop + 2,
                selected ? t.screen : t.textBody, false);
    }

    private void button(GuiGraphicsExtractor graphics, int x, int y, int w, Component label,
            boolean hover, boolean enabled) {
        final Theme t = Theme.current();
        final Font font = font();
        DeviceTheme.roundedRect(graphics, x, y, x + w, y + BUTTON_H, t.chromeDeep);
        DeviceTheme.roundedOutline(graphics, x, y, x + w, y + BUTTON_H,
                hover && enabled ? t.accent : t.hairline);
        // Labels are fitted to 4 px less than the button width, then centred.
        final Component fitted = DeviceTheme.fit(font, label, w - 4);
        // Disabled text is dim whether or not it is hovered.
        graphics.text(font, fitted, x + (w - font.width(fitted)) / 2, y + 2,
                !enabled ? t.textDim : hover ? t.accent : t.textBright, false);
    }

    private static void checkBox(GuiGraphicsExtractor graphics, int x, int y, boolean on) {
        final Theme t = Theme.current();
        DeviceTheme.roundedRect(graphics, x, y, x + BOX, y + BOX, t.chromeDeep);
        DeviceTheme.roundedOutline(graphics, x, y, x + BOX, y + BOX, t.hairline);
        // The tick is stenciled 1 px inside the box.
        if (on) DeviceTheme.stencil(graphics, x + 1, y + 1, TICK, t.chargeFull);
    }

    private static void wrap(GuiGraphicsExtractor graphics, Component text, int x, int y, int width, int colour) {
        // Lines step 10 px, matching helpTop()'s line height.
        int wy = y;
        for (final var line : font().split(text, width)) {
            graphics.text(font(), line, x, wy, colour, false);
            wy += 10;
        }
    }

    // ---- tooltips ----

    void tooltip(GuiGraphicsExtractor graphics, int mx, int my, int globalX, int globalY) {
        // The chooser page has no tooltips.
        switch (page) {
            case LIST -> listTooltip(graphics, mx, my, globalX, globalY);
            case SELECT -> { }
            case EDIT -> {
                // The preview well takes priority; for kinds other than block it shows nothing and
                // the fuzzy area is never checked, as the else-if is skipped.
                if (within(mx, my, px0, previewY(), 18, 18)) {
                    if (editKind == KIND_BLOCK) {
                        tip(graphics, "gui.swarmminer.program.tip.pick", globalX, globalY);
                    }
                } else if (editKind == KIND_BLOCK && within(mx, my, px0, fuzzyY(), px1 - px0, 20)) {
                    tip(graphics, "gui.swarmminer.program.tip.fuzzy", globalX, globalY);
                }
            }
        }
    }

    private void listTooltip(GuiGraphicsExtractor graphics, int mx, int my, int globalX, int globalY) {
        final int halfW = (px1 - px0) / 2;
        for (int i = 0; i < switchCount(); i++) {
            // Same switch rectangles as listPage and clickList.
            if (within(mx, my, switchX(i), switchY(i), halfW - 2, BOX + 1)) {
                tip(graphics, "gui.swarmminer.program.tip." + switchKey(i), globalX, globalY);
                return;
            }
        }
        final List<MiningFilter> filters = list().filters();
        final int stripRight = cardRight(filters.size());
        for (int row = 0; row < visibleRows(); row++) {
            final int index = scroll + row;
            // Returns rather than breaks: there are no more cards to test.
            if (index >= filters.size()) return;
            final int cy = cardsY() + row * (CARD_H + 1);
            // Arrow x comes from the strip's right edge, matching card()'s right parameter.
            final int ax = stripRight - 12;
            if (within(mx, my, ax, cy + 1, 10, 9)) {
                tip(graphics, "gui.swarmminer.program.tip.up", globalX, globalY);
                return;
            }
            if (within(mx, my, ax, cy + 10, 10, 9)) {
                tip(graphics, "gui.swarmminer.program.tip.down", globalX, globalY);
                return;
            }
            if (within(mx, my, ax - 26, cy + 5, 22, 10)) {
                tip(graphics, "gui.swarmminer.program.tip.toggle", globalX, globalY);
                return;
            }
            // Over the preview well, the tooltip is the item shown this second, if any.
            if (within(mx, my, px0 + 2, cy + 1, 18, 18)) {
                final ItemStack preview = cycle(matchesOf(filters.get(index)));
                if (!preview.isEmpty()) {
                    graphics.setTooltipForNextFrame(font(), preview, globalX, globalY);
                }
                return;
            }
            // Anywhere else on the card falls through to the general card tip.
            if (within(mx, my, px0, cy, stripRight - px0, CARD_H)) {
                tip(graphics, "gui.swarmminer.program.tip.card", globalX, globalY);
                return;
            }
        }
    }

    private static void tip(GuiGraphicsExtractor graphics, String key, int globalX, int globalY) {
        // Tip text wraps at 170 px.
        graphics.setTooltipForNextFrame(font(), font().split(Component.translatable(key), 170),
                globalX, globalY);
    }

    // ---- input ----

    /** Left click, in panel-local coordinates. */
    boolean clicked(double mouseX, double mouseY, boolean shift) {
        // Floor rounds negative fractions down, so -0.5 becomes -1 and misses a rectangle starting
        // at 0 instead of landing on it.
        final int x = (int) Math.floor(mouseX);
        final int y = (int) Math.floor(mouseY);
        return switch (page) {
            case LIST -> clickList(x, y, shift);
            case SELECT -> clickSelect(x, y);
            case EDIT -> clickEdit(x, y);
        };
    }

    private boolean clickList(int x, int y, boolean shift) {
        // The segment strip is only clickable while a smelter is fitted.
        if (source.hasSmelter() && within(x, y, px0, ptop, px1 - px0, MODE_H)) {
            // The right half selects smelting, matching the split at mid in listPage.
            final boolean wantSmelting = x >= (px0 + px1) / 2;
            if (wantSmelting != smelting) {
                smelting = wantSmelting;
                // The other list starts from its top.
                scroll = 0;
                click();
            }
            // A click on the already selected segment is still consumed.
            return true;
        }
        final int halfW = (px1 - px0) / 2;
        for (int i = 0; i < switchCount(); i++) {
            if (within(x, y, switchX(i), switchY(i), halfW - 2, BOX + 1)) {
                // Sends 1 to turn the switch on and 0 to turn it off; the switch itself flips only
                // when the source reflects the server's state.
                send(switchAction(i), switchOn(i) ? 0 : 1, "");
                click();
                return true;
            }
        }
        final List<MiningFilter> filters = list().filters();
        final int newX = px1 - newWidth();
        if (within(x, y, newX, headerY(), newWidth(), BUTTON_H)) {
            // New is ignored once the list holds FilterList.LIMIT filters.
            if (filters.size() < FilterList.LIMIT) {
                page = Page.SELECT;
                click();
            }
            // The click is consumed even when the list is full and nothing opens.
            return true;
        }
        final int stripRight = cardRight(filters.size());
        // Only the visible window of cards is tested.
        for (int row = 0; row < visibleRows(); row++) {
            final int index = scroll + row;
            if (index >= filters.size()) break;
            final int cy = cardsY() + row * (CARD_H + 1);
            // Inside a card, the areas are tested in order: up arrow, down arrow, pill, and then
            // the rest of the card opens the editor.
            if (!within(x, y, px0, cy, stripRight - px0, CARD_H)) continue;
            final int ax = stripRight - 12;
            if (within(x, y, ax, cy + 1, 10, 9)) {
                if (index > 0) {
                    // Shift sends MOVE_TOP instead of MOVE_UP; the index is the card being moved.
                    // Clicking a disabled arrow sends nothing but still consumes the click.
                    send(shift ? FilterActionPayload.MOVE_TOP : FilterActionPayload.MOVE_UP, index, "");
                    click();
                }
            } else if (within(x, y, ax, cy + 10, 10, 9)) {
                if (index < filters.size() - 1) {
                    // Shift sends MOVE_BOTTOM instead of MOVE_DOWN. The last card cannot move down.
                    send(shift ? FilterActionPayload.MOVE_BOTTOM : FilterActionPayload.MOVE_DOWN, index, "");
                    click();
                }
            } else if (within(x, y, ax - 26, cy + 5, 22, 10)) {
                // Toggle sends only the index; the new state comes back from the server.
                send(FilterActionPayload.TOGGLE, index, "");
                click();
            } else {
                openEdit(index, filters.get(index));
                click();
            }
            return true;
        }
        // False lets the host handle clicks outside any control.
        return false;
    }

    private boolean clickSelect(int x, int y) {
        for (int kind = 0; kind < KIND_KEYS.length; kind++) {
            // Same option rectangles as selectPage.
            if (within(x, y, px0, optionY(kind), px1 - px0, 40 - 4)) {
                // A new filter starts as a fresh draft: no index, fuzzy off, enabled.
                editKind = kind;
                editIndex = -1;
                editFuzzy = false;
                editEnabled = true;
                showEdit("");
                click();
                return true;
            }
        }
        // Cancel's rectangle matches the one drawn in selectPage.
        if (within(x, y, px0, optionY(KIND_KEYS.length) + 2, 60, BUTTON_H)) {
            page = Page.LIST;
            click();
            return true;
        }
        return false;
    }

    private boolean clickEdit(int x, int y) {
        // Clicking the preview well picks a block; the sound plays only if pickBlock succeeds.
        if (editKind == KIND_BLOCK && within(x, y, px0, previewY(), 18, 18)) {
            pickBlock();
            return true;
        }
        if (editKind == KIND_BLOCK && within(x, y, px0, fuzzyY(), px1 - px0, 20)) {
            editFuzzy = !editFuzzy;
            click();
            return true;
        }
        final int by = buttonsY();
        // Save plays its sound only when it actually sends.
        if (within(x, y, px0, by, 58, BUTTON_H)) {
            save();
            return true;
        }
        // Delete is active only while editing an existing filter and removes it by its index.
        if (editIndex >= 0 && within(x, y, px0 + 62, by, 58, BUTTON_H)) {
            send(FilterActionPayload.REMOVE, editIndex, "");
            page = Page.LIST;
            click();
            return true;
        }
        if (within(x, y, px1 - 58, by, 58, BUTTON_H)) {
            page = Page.LIST;
            click();
            return true;
        }
        // False lets the host pass the click elsewhere, such as to the field.
        return false;
    }

    /** Escape steps back, enter saves; everything else is the field's. */
    boolean keyPressed(KeyEvent event) {
        // On the list page every key goes to the host.
        if (page == Page.LIST) return false;
        if (event.isEscape()) {
            // Escape from a new filter's editor goes back to the chooser; from an existing
            // filter's editor or the chooser it goes to the list.
            page = page == Page.EDIT && editIndex < 0 ? Page.SELECT : Page.LIST;
            click();
            return true;
        }
        // Enter saves only on the editor page; other keys on the chooser or editor return false.
        if (page == Page.EDIT && (event.key() == KEY_RETURN
                || event.key() == KEY_NUMPAD_ENTER)) {
            save();
            return true;
        }
        return false;
    }

    /** Only the list page scrolls; everything else ignores the wheel. */
    boolean scrolled(double delta) {
        if (page != Page.LIST) return false;
        // Highest first index: 7 filters and 4 rows give 3.
        final int max = Math.max(0, list().size() - visibleRows());
        // When every filter fits, the wheel is left to the host.
        if (max == 0) return false;
        // Signum moves one card per wheel event whatever the magnitude; a positive delta moves
        // toward the top.
        scroll = Math.max(0, Math.min(max, scroll - (int) Math.signum(delta)));
        return true;
    }

    // ---- editing ----

    private void openEdit(int index, MiningFilter filter) {
        // Keeps the card's index so save sends REPLACE and delete sends REMOVE for it.
        editIndex = index;
        editEnabled = filter.enabled();
        // Reset first; only the block case sets it back.
        editFuzzy = false;
        final String value;
        switch (filter) {
            case MiningFilter.TagFilter tag -> {
                editKind = KIND_TAG;
                value = tag.pattern();
            }
            case MiningFilter.ModFilter mod -> {
                editKind = KIND_MOD;
                value = mod.modid();
            }
            case MiningFilter.BlockFilter block -> {
                editKind = KIND_BLOCK;
                editFuzzy = block.fuzzy();
                // The namespaced id string, which draft() parses back into an Identifier.
                value = block.block().toString();
            }
        }
        // Shows the editor with the filter's text in the field.
        showEdit(value);
    }

    private void showEdit(String text) {
        page = Page.EDIT;
        if (field != null) {
            field.setValue(text);
            // Cursor at the end, so typing appends.
            field.moveCursorToEnd(false);
            field.visible = true;
            field.active = true;
            // The host gets the field before it takes focus.
            focus.accept(field);
            field.setFocused(true);
        }
    }

    /** The block editor's pick: the carried stack, else the main-hand item, names the block. */
    private void pickBlock() {
        // The stack on the cursor wins; the main hand is used only if the cursor is empty.
        ItemStack held = source.getCarried();
        if (held.isEmpty() && Minecraft.getInstance().player != null) {
            held = Minecraft.getInstance().player.getMainHandItem();
        }
        // Block.byItem gives air for items that place no block, which the next line rejects.
        final Block block = Block.byItem(held.getItem());
        // Empty hands, non-block items or a missing field leave the text unchanged and play no
        // sound.
        if (held.isEmpty() || block.defaultBlockState().isAir() || field == null) return;
        // Writes the full namespaced id, which status() then validates as usual.
        field.setValue(BuiltInRegistries.BLOCK.getKey(block).toString());
        click();
    }

    private void save() {
        // Rechecked here because Enter reaches save() without the button's enabled check.
        final Status status = status();
        final MiningFilter draft = draft();
        if (!status.savable() || draft == null) return;
        if (editIndex >= 0) {
            // Editing an existing filter sends REPLACE with its index; a new filter sends ADD.
            send(FilterActionPayload.REPLACE, editIndex, draft.encode());
        } else {
            // A new filter is sent as ADD with index 0 and the encoded draft.
            send(FilterActionPayload.ADD, 0, draft.encode());
        }
        // The editor closes as soon as the payload is sent, before the server answers.
        page = Page.LIST;
        click();
    }

    private void send(int action, int index, String spec) {
        // The same action codes reach either list, told apart by the smelting flag.
        ClientPacketDistributor.sendToServer(new FilterActionPayload(source.stationKey(),
                action, index, spec, smelting));
    }

    // ---- state ----

    /**
     * A switch's current state: collect-all, inverse, backfill and silk touch
     * when mining; smelt-all when smelting.
     */
    private boolean switchOn(int index) {
        // In smelting mode the index is ignored: the only switch is smelt-all.
        if (smelting) return source.smeltAll();
        return switch (index) {
            case 0 -> source.collectAll();
            case 1 -> source.inverse();
            case 2 -> source.backfill();
            // Index 3, the last mining switch.
            default -> source.silkTouch();
        };
    }

    private int switchAction(int index) {
        // Kept in index order with switchOn and switchKey, which must stay in step.
        if (smelting) return FilterActionPayload.SMELT_ALL;
        return switch (index) {
            case 0 -> FilterActionPayload.COLLECT_ALL;
            case 1 -> FilterActionPayload.INVERSE;
            case 2 -> FilterActionPayload.BACKFILL;
            default -> FilterActionPayload.SILK_TOUCH;
        };
    }

    private String switchKey(int index) {
        // Key suffix for the switch label and tooltip translation keys.
        if (smelting) return "smelt_all";
        return switch (index) {
            case 0 -> "collect_all";
            case 1 -> "inverse";
            case 2 -> "backfill";
            default -> "silk";
        };
    }

    /**
     * Editor verdict: label, colour, and whether Save is allowed.
     */
    private record Status(Component text, int colour, boolean savable) {
    }

    /** The editor's verdict on the typed text: a label, its colour, and whether it can be saved. */
    private Status status() {
        final Theme t = Theme.current();
        final String text = text();
        // Empty text is dim and unsavable.
        if (text.isEmpty()) {
            return new Status(Component.translatable("gui.swarmminer.program.status.empty"),
                    t.textDim, false);
        }
        // Each kind checks the text against its own character set.
        final Pattern chars = switch (editKind) {
            case KIND_MOD -> MOD_CHARS;
            case KIND_BLOCK -> BLOCK_CHARS;
            default -> TAG_CHARS;
        };
        final MiningFilter draft = draft();
        // Unsavable if any character is outside the set or the block id won't parse.
        if (!chars.matcher(text).matches() || draft == null) {
            return new Status(Component.translatable("gui.swarmminer.program.status.invalid"),
                    t.chargeLow, false);
        }
        // A mod filter must name a mod loaded on this client.
        if (draft instanceof MiningFilter.ModFilter mod && !ModList.get().isLoaded(mod.modid())) {
            return new Status(Component.translatable("gui.swarmminer.program.status.unknown_mod"),
                    t.chargeLow, false);
        }
        // A block filter must name a registered block.
        if (draft instanceof MiningFilter.BlockFilter block
                && !BuiltInRegistries.BLOCK.containsKey(block.block())) {
            return new Status(Component.translatable("gui.swarmminer.program.status.unknown_block"),
                    t.chargeLow, false);
        }
        // Zero matches is a warning in the accent colour but still savable.
        if (matchesOf(draft).isEmpty()) {
            return new Status(Component.translatable("gui.swarmminer.program.status.no_matches"),
                    t.accent, true);
        }
        // Only text that passes every check gets the full charge colour.
        return new Status(Component.translatable("gui.swarmminer.program.status.ok"),
                t.chargeFull, true);
    }

    private @Nullable MiningFilter draft() {
        final String text = text();
        // Empty text has no draft; status() reports it as empty.
        if (text.isEmpty()) return null;
        return switch (editKind) {
            case KIND_MOD -> new MiningFilter.ModFilter(text, editEnabled);
            case KIND_BLOCK -> {
                // Bare ids get the minecraft namespace, so "stone" becomes "minecraft:stone";
                // tryParse gives null for invalid ids.
                final @Nullable Identifier id = Identifier.tryParse(
                        text.indexOf(':') >= 0 ? text : "minecraft:" + text);
                yield id == null ? null : new MiningFilter.BlockFilter(id, editFuzzy, editEnabled);
            }
            // Any other kind value falls back to a tag filter.
            default -> new MiningFilter.TagFilter(text, editEnabled);
        };
    }

    /**
     * Every block item whose default state the filter accepts, scanned from
     * the block registry and cached per encoded filter.
     */
    private List<ItemStack> matchesOf(MiningFilter filter) {
        // The key is the encoding with enabled forced on, so on and off copies of a filter share
        // one entry; a stored list stays until trimCache clears the map.
        return matches.computeIfAbsent(filter.withEnabled(true).encode(), key -> {
            final List<ItemStack> found = new ArrayList<>();
            final Set<Item> seen = new HashSet<>();
            // Scans the whole block registry against each block's default state.
            for (Block block : BuiltInRegistries.BLOCK) {
                final var item = block.asItem();
                // Blocks with no item form can't be previewed and are skipped.
                if (item == Items.AIR) continue;
                // seen drops repeats when several matching blocks give the same item; an item is
                // added only after its block passes the test.
                if (filter.test(block.defaultBlockState()) && seen.add(item)) {
                    found.add(new ItemStack(item));
                }
            }
            return found;
        });
    }

    /** Drops the preview cache once it holds more than 256 entries. */
    private void trimCache() {
        // Clears the whole map instead of evicting entries; here it runs only from the field's
        // responder.
        if (matches.size() > 256) matches.clear();
    }

    private static Component kindName(int kind) {
        return Component.translatable("gui.swarmminer.program.kind." + KIND_KEYS[kind]);
    }

    private static Component kindName(MiningFilter filter) {
        // Maps a filter to its kind index so both kindName forms share the same keys.
        return kindName(switch (filter) {
            case MiningFilter.TagFilter ignored -> KIND_TAG;
            case MiningFilter.ModFilter ignored -> KIND_MOD;
            case MiningFilter.BlockFilter ignored -> KIND_BLOCK;
        });
    }

    private static ItemStack kindIcon(int kind) {
        // Icons per kind; an unknown kind gets the tag icon.
        return new ItemStack(switch (kind) {
            case KIND_MOD -> Items.BOOKSHELF;
            case KIND_BLOCK -> Items.IRON_ORE;
            default -> Items.NAME_TAG;
        });
    }

    private static Component value(MiningFilter filter) {
        return switch (filter) {
            case MiningFilter.TagFilter tag -> Component.literal(tag.pattern());
            case MiningFilter.ModFilter mod -> Component.literal(mod.modid());
            case MiningFilter.BlockFilter block -> {
                // A registered block shows its translated name; an unknown one shows the raw id.
                final Component name = BuiltInRegistries.BLOCK.containsKey(block.block())
                        ? Component.translatable(BuiltInRegistries.BLOCK.getValue(block.block()).getDescriptionId())
                        : Component.literal(block.block().toString());
                // Fuzzy block filters get a suffix after the name.
                yield block.fuzzy()
                        ? Component.empty().append(name)
                                .append(Component.translatable("gui.swarmminer.program.fuzzy_suffix"))
                        : name;
            }
        };
    }

    /** Items in a fixed order — time drives which one shows, one per second. */
    private static ItemStack cycle(List<ItemStack> stacks) {
        if (stacks.isEmpty()) return ItemStack.EMPTY;
        // Whole seconds modulo the count: with 3 items, at 7 s it shows index 1.
        return stacks.get((int) ((Util.getMillis() / 1000L) % stacks.size()));
    }

    private static boolean within(int x, int y, int rx, int ry, int w, int h) {
        // Half-open rectangle: rx = 10 with w = 5 covers x 10 through 14.
        return x >= rx && x < rx + w && y >= ry && y < ry + h;
    }

    private static void click() {
        // Standard UI click at pitch 1.0 for every action the panel handles.
        Minecraft.getInstance().getSoundManager()
                .play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK.value(), 1.0F));
    }
}
