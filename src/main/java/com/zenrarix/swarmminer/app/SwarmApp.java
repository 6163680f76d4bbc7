/*
 * Lists the OS apps, each with a string id used for lookups and translation keys, plus an optional
 * supplier for the card item that backs it. The supplier is only called when a card is asked for,
 * so the item registry is read lazily. A null supplier makes the app built in. byId and forCard
 * scan the constants in declaration order and return the first match.
 */
package com.zenrarix.swarmminer.app;

import com.zenrarix.swarmminer.item.ModItems;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * One OS application. Apps may have a {@linkplain #card() backing card};
 * {@link #STATUS} and {@link #SETTINGS} have none and are built into the OS.
 */
public enum SwarmApp {
    STATUS("status", null),
    CARGO("cargo", () -> ModItems.CARD_INVENTORY.get()),
    CONTROL("control", () -> ModItems.CARD_COMMAND.get()),
    PROGRAM("program", () -> ModItems.CARD_LOGIC.get()),
    MAP("map", () -> ModItems.CARD_CARTOGRAPHY.get()),
    ALERTS("alerts", () -> ModItems.CARD_SENSORS.get()),
    NETWORK("network", () -> ModItems.CARD_NETWORK.get()),
    SETTINGS("settings", null);

    private final String id;
    /**
     * Null for the built-in apps; builtIn, card, cardName and isCard all branch on this one field.
     */
    private final @Nullable Supplier<Item> card;

    SwarmApp(String id, @Nullable Supplier<Item> card) {
        this.id = id;
        this.card = card;
    }

    public String id() {
        return id;
    }

    public boolean builtIn() {
        return card == null;
    }

    public Optional<Item> card() {
        return card == null ? Optional.empty() : Optional.of(card.get());
    }

    public Component title() {
        // For CARGO this yields the key app.swarmminer.cargo, and description() appends .desc to
        // the same key.
        return Component.translatable("app.swarmminer." + id);
    }

    public Component description() {
        return Component.translatable("app.swarmminer." + id + ".desc");
    }

    /** Plain name of the backing card, or empty for built-in apps. */
    public Component cardName() {
        return card().map(item -> Component.translatable(item.getDescriptionId()))
                .orElse(Component.empty());
    }

    public boolean isCard(ItemStack stack) {
        // Built-in apps have no card and match no stack, so forCard can never return STATUS or
        // SETTINGS.
        return card().map(stack::is).orElse(false);
    }

    public static Optional<SwarmApp> byId(String id) {
        for (SwarmApp app : values()) {
            if (app.id.equals(id)) return Optional.of(app);
        }
        return Optional.empty();
    }

    /** The app a card unlocks, if any. */
    public static Optional<SwarmApp> forCard(ItemStack stack) {
        for (SwarmApp app : values()) {
            if (app.isCard(stack)) return Optional.of(app);
        }
        return Optional.empty();
    }
}
