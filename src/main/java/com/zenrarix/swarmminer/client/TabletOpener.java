/*
 * Replaces whatever screen the client shows with a new tablet screen for the given hand.
 */
package com.zenrarix.swarmminer.client;

import com.zenrarix.swarmminer.client.screen.TabletScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;

/**
 * Opens the tablet UI on the client.
 */
public final class TabletOpener {

    private TabletOpener() {}

    public static void open(InteractionHand hand) {
        Minecraft.getInstance().setScreen(new TabletScreen(hand));
    }
}
