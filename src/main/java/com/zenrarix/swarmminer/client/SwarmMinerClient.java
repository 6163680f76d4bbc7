/*
 * Registers the client-only pieces on the client side: the screen factory that opens a
 * StationScreen for the station menu type, a renderer for the silo core block entity, and the
 * drone entity renderer. Both handlers are picked up through the event bus subscription and run
 * when the game fires the matching registration events.
 */
package com.zenrarix.swarmminer.client;

import com.zenrarix.swarmminer.block.ModBlocks;
import com.zenrarix.swarmminer.client.render.DroneRenderer;
import com.zenrarix.swarmminer.client.render.SiloDoorRenderer;
import com.zenrarix.swarmminer.client.screen.StationScreen;
import com.zenrarix.swarmminer.entity.ModEntities;
import com.zenrarix.swarmminer.station.menu.StationMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

@EventBusSubscriber(modid = "swarmminer", value = Dist.CLIENT)
public final class SwarmMinerClient {

    private SwarmMinerClient() {}

    @SubscribeEvent
    static void onRegisterMenuScreens(RegisterMenuScreensEvent event) {
        event.register(ModBlocks.STATION_MENU.get(),
                (StationMenu menu, Inventory inventory, Component title) ->
                        new StationScreen(menu, inventory, title));
    }

    @SubscribeEvent
    static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(ModBlocks.SILO_CORE_BE.get(), SiloDoorRenderer::new);
        event.registerEntityRenderer(ModEntities.DRONE.get(), DroneRenderer::new);
    }
}
