package com.zenrarix.swarmminer.example;

import com.zenrarix.swarmminer.SwarmMiner;
import com.zenrarix.swarmminer.client.SwarmMinerClient;
import com.zenrarix.swarmminer.client.compat.JeiTabletPlugin;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import mezz.jei.api.registration.GuiHandlerRegistration;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.world.chunk.RegisterTicketControllersEvent;
import net.neoforged.neoforge.common.world.chunk.TicketController;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * The start: plays the host's part for the mod on the stand-in host in stubs/. It loads the mod
 * once as NeoForge would (mod bus, the mod's constructor, the client bindings and the JEI plugin,
 * the registration events), then each boot opens a server with two levels of plain ground and a
 * few ores, and a player with a client attached. Tests boot from here; run alone it prints what the
 * mod registered and ticks the world for five seconds.
 */
public final class Start {
    /** The registries in the order the host fills them. */
    private static final List<ResourceKey<? extends Registry<?>>> REGISTRIES = List.of(
            Registries.SOUND_EVENT, Registries.DATA_COMPONENT_TYPE, Registries.BLOCK, Registries.ITEM,
            Registries.ENTITY_TYPE, Registries.BLOCK_ENTITY_TYPE, Registries.MENU, Registries.CREATIVE_MODE_TAB);

    /** The ores each boot sets into the overworld's stone, near the origin. */
    private static final List<Ore> ORES = List.of(
            new Ore(new BlockPos(3, 40, 3), Blocks.IRON_ORE.defaultBlockState()),
            new Ore(new BlockPos(5, 41, 2), Blocks.IRON_ORE.defaultBlockState()),
            new Ore(new BlockPos(-4, 30, 6), Blocks.COAL_ORE.defaultBlockState()),
            new Ore(new BlockPos(6, 20, -5), Blocks.GOLD_ORE.defaultBlockState()),
            new Ore(new BlockPos(-6, 12, -6), Blocks.ANCIENT_DEBRIS.defaultBlockState()));

    private record Ore(BlockPos pos, BlockState state) {}

    private static IEventBus modBus;
    private static ModContainer container;
    private static GuiHandlerRegistration jei;
    private static List<TicketController> ticketControllers;

    public final MinecraftServer server;
    public final ServerLevel overworld;
    public final ServerLevel nether;
    public final ServerPlayer player;
    public final Minecraft client;

    private Start(MinecraftServer server, ServerLevel overworld, ServerLevel nether, ServerPlayer player, Minecraft client) {
        this.server = server;
        this.overworld = overworld;
        this.nether = nether;
        this.player = player;
        this.client = client;
    }

    /** The mod bus the mod was loaded on. */
    public static IEventBus modBus() {
        load();
        return modBus;
    }

    /** JEI's side of the plugin's registration. */
    public static GuiHandlerRegistration jei() {
        load();
        return jei;
    }

    /** The mod as the loader holds it, with the configs it registered. */
    public static ModContainer container() {
        load();
        return container;
    }

    /** The chunk ticket controllers the mod registered. */
    public static List<TicketController> ticketControllers() {
        load();
        return ticketControllers;
    }

    /** Loads the mod once per process, as NeoForge does at start-up. */
    private static synchronized void load() {
        if (modBus != null) return;
        IEventBus bus = BusBuilder.builder().build();
        container = new ModContainer(SwarmMiner.MODID);
        new SwarmMiner(bus, container);
        bus.register(SwarmMinerClient.class);
        for (ResourceKey<? extends Registry<?>> key : REGISTRIES) bus.post(new RegisterEvent(key));
        BuiltInRegistries.bindTags();
        bus.post(new RegisterCapabilitiesEvent());
        bus.post(new RegisterPayloadHandlersEvent());
        ticketControllers = bus.post(new RegisterTicketControllersEvent()).controllers();
        bus.post(new RegisterMenuScreensEvent());
        bus.post(new EntityRenderersEvent.RegisterRenderers());
        jei = new GuiHandlerRegistration();
        new JeiTabletPlugin().registerGuiHandlers(jei);
        modBus = bus;
    }

    /** Loads the mod if needed and opens a fresh world with a player and its client. */
    public static Start boot() {
        load();
        MinecraftServer server = new MinecraftServer();
        ServerLevel overworld = server.createLevel(Level.OVERWORLD);
        ServerLevel nether = server.createLevel(Level.NETHER);
        for (Ore ore : ORES) overworld.setBlock(ore.pos(), ore.state(), 3);

        ServerPlayer player = new ServerPlayer(server, overworld, UUID.randomUUID(), "Dev");
        player.setPos(0.5, 64, 0.5);
        server.getPlayerList().placeNewPlayer(player);

        Minecraft client = Minecraft.init(gameDirectory());
        client.connect(new LocalPlayer(new ClientLevel(overworld), player));
        return new Start(server, overworld, nether, player, client);
    }

    /** Runs the server and then the client for {@code ticks} ticks. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tick();
            client.tick();
        }
    }

    private static Path gameDirectory() {
        try {
            return Files.createTempDirectory("swarmminer-run");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) {
        Start start = boot();
        for (ResourceKey<? extends Registry<?>> key : REGISTRIES) {
            Registry<?> registry = BuiltInRegistries.byKey(key);
            System.out.println(key.identifier() + ":");
            for (var id : registry.keySet()) {
                if (id.getNamespace().equals(SwarmMiner.MODID)) System.out.println("  " + id);
            }
        }
        start.tick(100);
        System.out.println("Ticked " + start.overworld.getGameTime() + " ticks; game directory "
                + start.client.gameDirectory);
        start.server.stop();
    }
}
