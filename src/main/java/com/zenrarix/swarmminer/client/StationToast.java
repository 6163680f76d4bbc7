/*
 * Shows a corner toast when the server reports that a station has finished or has nothing left to
 * mine. show turns the notice payload into translated title, message and hint components and an
 * icon, then queues the toast. The constructor wraps the message and hint once, and those wrapped
 * lines drive both the height and the drawing. update flips the wanted visibility to HIDE once the
 * toast has been fully visible long enough.
 */
package com.zenrarix.swarmminer.client;

import com.zenrarix.swarmminer.network.StationNoticePayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.toasts.Toast;
import net.minecraft.client.gui.components.toasts.ToastManager;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;

/**
 * The toast shown in the corner when a station finishes or runs out of everything
 * to mine, translated on the client into the player's language. It uses the
 * recipe toast's background.
 */
public final class StationToast implements Toast {

    private static final Identifier BACKGROUND = Identifier.withDefaultNamespace("toast/recipe");
    private static final long DISPLAY_MS = 7000L;
    private static final int WIDTH = 180;
    private static final int TEXT_X = 30;
    private static final int MAX_LINES = 4;

    // The title ink, black for the message, and a softer grey for the hint.
    private static final int TITLE_COLOUR = 0xFF500050;
    private static final int TEXT_COLOUR = 0xFF000000;
    private static final int HINT_COLOUR = 0xFF555555;

    private final Component title;
    private final List<FormattedCharSequence> message;
    private final List<FormattedCharSequence> hint;
    private final ItemStack icon;
    /**
     * Only update changes this; the toast manager reads it through getWantedVisibility.
     */
    private Visibility wanted = Visibility.SHOW;

    private StationToast(Component title, Component message, Component hint, ItemStack icon) {
        Font font = Minecraft.getInstance().font;
        this.title = title;
        // Wraps to 180 - 30 - 6 = 144 pixels, the room right of the icon column, minus a small
        // right margin.
        this.message = font.split(message, WIDTH - TEXT_X - 6);
        this.hint = font.split(hint, WIDTH - TEXT_X - 6);
        this.icon = icon;
    }

    /** Translates and shows the notice, in this player's language. */
    public static void show(StationNoticePayload notice) {
        // A blank station name falls back to the translated generic station block name.
        Component station = notice.station().isBlank()
                ? Component.translatable("block.swarmminer.swarm_station")
                : Component.literal(notice.station());

        // Kind 0 means ores, 1 a block id, 2 free text, and any other value means filters. A block
        // id that fails to parse or is not registered is shown as its raw text.
        Component subject = switch (notice.subjectKind()) {
            case 0 -> Component.translatable("gui.swarmminer.notice.subject.ores");
            case 1 -> {
                Identifier id = Identifier.tryParse(notice.subject());
                yield (id != null && BuiltInRegistries.BLOCK.containsKey(id))
                        ? Component.translatable(BuiltInRegistries.BLOCK.getValue(id).getDescriptionId())
                        : Component.literal(notice.subject());
            }
            case 2 -> Component.literal(notice.subject());
            default -> Component.translatable("gui.swarmminer.notice.subject.filters");
        };

        String kind = notice.finished() ? "finished" : "empty";
        Identifier iconId = Identifier.tryParse(notice.icon());
        // An icon id that fails to parse or is not a registered item falls back to an iron
        // pickaxe.
        ItemStack icon = iconId != null && BuiltInRegistries.ITEM.containsKey(iconId)
                ? new ItemStack(BuiltInRegistries.ITEM.getValue(iconId))
                : new ItemStack(Items.IRON_PICKAXE);

        Minecraft.getInstance().getToastManager().addToast(new StationToast(
                Component.translatable("gui.swarmminer.notice." + kind),
                Component.translatable("gui.swarmminer.notice." + kind + ".text", station, subject),
                Component.translatable("gui.swarmminer.notice.hint"),
                icon));
    }

    @Override
    public Visibility getWantedVisibility() {
        return wanted;
    }

    @Override
    public void update(ToastManager manager, long fullyVisibleForMs) {
        // With a multiplier of 1, the toast hides after 7000 ms of full visibility. The multiplier
        // scales that time.
        wanted = fullyVisibleForMs >= DISPLAY_MS * manager.getNotificationDisplayTimeMultiplier()
                ? Visibility.HIDE : Visibility.SHOW;
    }

    @Override
    public int width() {
        return WIDTH;
    }

    private int lines() {
        // Message and hint lines together are capped at four. For example, 3 message lines plus 2
        // hint lines give 4, so the last hint line is dropped.
        return Math.min(MAX_LINES, message.size() + hint.size());
    }

    @Override
    public int height() {
        // The body starts at y 18, which is the title at 7 plus an 11 pixel row, then 10 pixels
        // per line and 4 of padding. Four lines give 62. One line gives exactly the 32 pixel
        // minimum.
        return Math.max(32, 7 + 11 + lines() * 10 + 4);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, Font font, long fullyVisibleForMs) {
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, BACKGROUND, 0, 0, width(), height());

        graphics.text(font, title, TEXT_X, 7, TITLE_COLOUR, false);

        // The message lines come first and the hint lines follow, so the cap cuts the hint before
        // the message. Because lines() never exceeds the list size, get(i) stays in range.
        List<FormattedCharSequence> shown = new ArrayList<>(message);
        int messageLines = Math.min(message.size(), MAX_LINES);
        shown.addAll(hint);
        for (int i = 0; i < lines(); i++) {
            // Lines past the message lines are hint lines and are drawn in the grey hint colour.
            int colour = i < messageLines ? TEXT_COLOUR : HINT_COLOUR;
            graphics.text(font, shown.get(i), TEXT_X, 18 + i * 10, colour, false);
        }

        // Centres the 16 pixel icon vertically. At a height of 62 it sits at y 23.
        graphics.fakeItem(icon, 8, (height() - 16) / 2);
    }
}
