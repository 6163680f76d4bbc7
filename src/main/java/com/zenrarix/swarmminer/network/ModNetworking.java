package com.zenrarix.swarmminer.network;

import com.zenrarix.swarmminer.ModDataComponents;
import com.zenrarix.swarmminer.app.SwarmApp;
import com.zenrarix.swarmminer.client.MapView;
import com.zenrarix.swarmminer.client.ProgramView;
import com.zenrarix.swarmminer.client.StationList;
import com.zenrarix.swarmminer.client.StationToast;
import com.zenrarix.swarmminer.drone.DroneEntity;
import com.zenrarix.swarmminer.drone.SwarmDispatch;
import com.zenrarix.swarmminer.drone.filter.FilterList;
import com.zenrarix.swarmminer.drone.filter.MiningFilter;
import com.zenrarix.swarmminer.item.ModItems;
import com.zenrarix.swarmminer.item.TabletData;
import com.zenrarix.swarmminer.silo.SiloCoreBlockEntity;
import com.zenrarix.swarmminer.station.StationRegistry;
import com.zenrarix.swarmminer.station.SwarmStationBlockEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.jspecify.annotations.Nullable;

/** Payload registration plus the S2C dispatchers that read live world state back to the client. */
public final class ModNetworking {

	/**
	 * Static entry points only; never instantiated.
	 */
	private ModNetworking() {
	}

	public static void register(RegisterPayloadHandlersEvent event) {
		// Every payload shares this registrar and its protocol version string, so a change to any
		// codec below changes what both sides must agree on.
		PayloadRegistrar r = event.registrar("1");
		// Each handler defers its work with enqueueWork, so world and inventory access happens on
		// the main thread.
		r.playToServer(InstallAppPayload.TYPE, InstallAppPayload.STREAM_CODEC,
				(p, c) -> c.enqueueWork(() -> install(c.player(), p.appId())));
		r.playToServer(RequestStationsPayload.TYPE, RequestStationsPayload.STREAM_CODEC,
				(p, c) -> c.enqueueWork(() -> sendStations(c.player())));
		r.playToServer(ToggleStationPayload.TYPE, ToggleStationPayload.STREAM_CODEC,
				(p, c) -> c.enqueueWork(() -> toggleStation(c.player(), p)));
		r.playToServer(RenameStationPayload.TYPE, RenameStationPayload.STREAM_CODEC,
				(p, c) -> c.enqueueWork(() -> rename(c.player(), p)));
		r.playToServer(FilterActionPayload.TYPE, FilterActionPayload.STREAM_CODEC,
				(p, c) -> c.enqueueWork(() -> editFilters(c.player(), p)));
		r.playToServer(TabletAwakePayload.TYPE, TabletAwakePayload.STREAM_CODEC,
				(p, c) -> c.enqueueWork(() -> keepAwake(c.player())));
		r.playToServer(RequestProgramPayload.TYPE, RequestProgramPayload.STREAM_CODEC,
				(p, c) -> c.enqueueWork(() -> requestProgram(c.player(), p.station())));
		// Client-bound payloads go straight to the client views that draw them.
		r.playToClient(ProgramPayload.TYPE, ProgramPayload.STREAM_CODEC, (p, c) -> c.enqueueWork(() -> ProgramView.accept(p)));
		r.playToClient(StationListPayload.TYPE, StationListPayload.STREAM_CODEC,
				(p, c) -> c.enqueueWork(() -> StationList.accept(p)));
		r.playToClient(StationNoticePayload.TYPE, StationNoticePayload.STREAM_CODEC,
				(p, c) -> c.enqueueWork(() -> StationToast.show(p)));
		r.playToServer(RequestMapPayload.TYPE, RequestMapPayload.STREAM_CODEC,
				(p, c) -> c.enqueueWork(() -> requestMap(c.player(), p.station())));
		r.playToClient(MapPayload.TYPE, MapPayload.STREAM_CODEC, (p, c) -> c.enqueueWork(() -> MapView.accept(p)));
	}

	/** Installs {@code appId}, using one card from this player's inventory as the licence. */
	private static void install(Player player, String appId) {
		Optional<SwarmApp> maybe = SwarmApp.byId(appId);
		// An unknown app id is dropped without a message.
		if (maybe.isEmpty()) return;
		SwarmApp app = maybe.get();
		// Built-ins are always there - there is no card to hold, and a forged packet gets ignored.
		if (app.builtIn()) return;

		ItemStack tablet = heldTablet(player);
		// Only a tablet in either hand counts, and an app already on the tablet consumes no card.
		if (tablet.isEmpty() || TabletData.hasApp(tablet, app)) return;

		// The first matching slot in inventory order supplies the card.
		int cardSlot = findCard(player, app);
		if (cardSlot < 0) {
			player.sendSystemMessage(Component.translatable("message.swarmminer.card_missing", app.cardName()));
			return;
		}
		// The card is taken only after the install reports success, so a failed install leaves the
		// inventory untouched.
		if (TabletData.install(tablet, app)) {
			player.getInventory().removeItem(cardSlot, 1);
			player.sendSystemMessage(Component.translatable("message.swarmminer.app_installed", app.title()));
		}
	}

	/**
	 * Sends the station listing: stations in the player's own dimension, and in every other dimension
	 * as well when the held tablet has the network app.
	 */
	private static void sendStations(Player player) {
		// Without a server player in a server level nothing is sent at all.
		if (!(player instanceof ServerPlayer sp) || !(player.level() instanceof ServerLevel own)) return;
		ItemStack tablet = heldTablet(player);
		if (tablet.isEmpty()) return;

		// The player's own dimension goes first, so its stations lead the list.
		List<ServerLevel> worlds = new ArrayList<>();
		worlds.add(own);
		if (TabletData.hasApp(tablet, SwarmApp.NETWORK)) {
			for (ServerLevel lvl : own.getServer().getAllLevels()) {
				if (lvl != own) worlds.add(lvl);
			}
		}

		List<StationInfo> out = new ArrayList<>();
		for (ServerLevel level : worlds) {
			// Stations of every dimension are looked up against the player's block position.
			for (SwarmStationBlockEntity station : StationRegistry.all(level, player.blockPosition())) {
				// Energy and silo amounts are narrowed from long to int for the payload.
				out.add(new StationInfo(station.getBlockPos(), level.dimension(), station.stationName(),
						(int) station.energyHandler().getAmountAsLong(),
						(int) station.energyHandler().getCapacityAsLong(),
						station.dronesDeployed(), station.maxDrones(), station.isEnabled(), detail(level, station),
						(int) station.siloFuel(), (int) station.siloFuelCapacity()));
			}
		}
		// Sent even when empty, so the client list is replaced by an empty one.
		PacketDistributor.sendToPlayer(sp, new StationListPayload(out));
	}

	/** What the station holds and what its survey has turned up, summarised for the tablet. */
	private static StationDetail detail(ServerLevel level, SwarmStationBlockEntity station) {
		List<String> cargoIds = new ArrayList<>();
		List<Integer> cargoCounts = new ArrayList<>();
		// Ids and counts go into two parallel lists that stay index-aligned.
		for (Map.Entry<Identifier, Integer> entry : station.cargoSummary(6)) {
			cargoIds.add(entry.getKey().toString());
			cargoCounts.add(entry.getValue());
		}

		List<String> veinIds = new ArrayList<>();
		List<Integer> veinCounts = new ArrayList<>();
		// Same parallel layout for the survey summary.
		for (Map.Entry<Identifier, Integer> entry : station.survey().summary(level, 5)) {
			veinIds.add(entry.getKey().toString());
			veinCounts.add(entry.getValue());
		}

		return new StationDetail(cargoIds, cargoCounts, station.survey().knownCount(), veinIds, veinCounts, station.alerts());
	}

	private static void toggleStation(Player player, ToggleStationPayload payload) {
		// Needs a held tablet that reaches the station's dimension.
		ItemStack tablet = heldTablet(player);
		if (tablet.isEmpty() || !reaches(player, tablet, payload.station())) return;
		// A missing or unloaded station changes nothing and sends no list.
		SwarmStationBlockEntity station = loadedStation(player, payload.station());
		if (station != null) {
			station.setEnabled(!station.isEnabled());
			// The whole list is re-sent so the client sees the flipped state.
			sendStations(player);
		}
	}

	/**
	 * Goes by a bare block position in the player's own level and needs no tablet, only a station
	 * still valid for the player. An unloaded position is dropped, so a rename never loads a chunk.
	 */
	private static void rename(Player player, RenameStationPayload payload) {
		if (player.level() instanceof ServerLevel level && level.isLoaded(payload.pos())
				&& level.getBlockEntity(payload.pos()) instanceof SwarmStationBlockEntity station
				&& station.stillValidFor(player)) {
			station.setStationName(payload.name());
		}
	}

	/**
	 * Applies a filter edit, either from a player the station is still valid for or from a tablet with
	 * the program app that reaches the station.
	 */
	private static void editFilters(Player player, FilterActionPayload p) {
		// A missing or unloaded station drops the edit before any permission check.
		SwarmStationBlockEntity s = loadedStation(player, p.station());
		if (s == null) return;

		boolean remote = programsRemotely(player, p.station());
		// A tablet alone may not edit the smelting filters.
		if (!s.stillValidFor(player) && !remote) return;
		if (remote && !s.stillValidFor(player) && p.smelt()) return;

		try {
			applyFilterEdit(player, s, p);
		} finally {
			// However the edit ends - applied, rejected or dropped - the view is re-sent from real state.
			if (remote) sendProgram(player, s);
		}
	}

	/**
	 * Codes: add, remove, toggle, move up or down by one, replace, move to the top or the bottom;
	 * any other code does nothing. Flag actions ignore the smelt bit.
	 */
	private static void applyFilterEdit(Player player, SwarmStationBlockEntity s, FilterActionPayload p) {
		// The flag actions set a station flag from the index; the rest edit a filter list.
		switch (p.action()) {
			case FilterActionPayload.COLLECT_ALL -> { s.setCollectAll(p.index() != 0); return; }
			case FilterActionPayload.INVERSE -> { s.setInverse(p.index() != 0); return; }
			case FilterActionPayload.BACKFILL -> { s.setBackfill(p.index() != 0); return; }
			case FilterActionPayload.SILK_TOUCH -> { s.setSilkTouch(p.index() != 0); return; }
			case FilterActionPayload.SMELT_ALL -> { s.setSmeltAll(p.index() != 0); return; }
			default -> {}
		}

		FilterList list = p.smelt() ? s.smeltFilters() : s.filters();
		int i = p.index();
		switch (p.action()) {
			case FilterActionPayload.ADD -> {
				// Decoding and the name check come before any edit, so a bad spec only messages
				// the player and leaves the list as it was.
				MiningFilter filter = MiningFilter.decode(p.spec());
				if (filter == null) {
					player.sendSystemMessage(Component.translatable("message.swarmminer.filter_unreadable"));
				} else if (!names(filter)) {
					// Readable, but names a mod or block that isn't present.
					player.sendSystemMessage(Component.translatable("message.swarmminer.filter_unknown", filter.describe()));
				} else {
					// Every list change goes through the station's editFilters.
					s.editFilters(() -> list.add(filter));
				}
			}
			case FilterActionPayload.REMOVE -> s.editFilters(() -> list.remove(i));
			case FilterActionPayload.TOGGLE -> s.editFilters(() -> list.toggle(i));
			case FilterActionPayload.MOVE_UP -> s.editFilters(() -> list.move(i, -1));
			case FilterActionPayload.MOVE_DOWN -> s.editFilters(() -> list.move(i, 1));
			// Same checks as adding, but the decoded filter replaces the entry at the index.
			case FilterActionPayload.REPLACE -> {
				MiningFilter filter = MiningFilter.decode(p.spec());
				if (filter == null) {
					player.sendSystemMessage(Component.translatable("message.swarmminer.filter_unreadable"));
				} else if (!names(filter)) {
					player.sendSystemMessage(Component.translatable("message.swarmminer.filter_unknown", filter.describe()));
				} else {
					s.editFilters(() -> list.set(i, filter));
				}
			}
			// MOVE_BOTTOM passes false to moveToEnd and MOVE_TOP passes true.
			case FilterActionPayload.MOVE_BOTTOM -> s.editFilters(() -> list.moveToEnd(i, false));
			case FilterActionPayload.MOVE_TOP -> s.editFilters(() -> list.moveToEnd(i, true));
			default -> {}
		}
	}

	/** Whether a filter names something present: a loaded mod or a registered block. Tags always pass. */
	private static boolean names(MiningFilter filter) {
		// A pattern switch with no default must be exhaustive, so a new MiningFilter subtype will
		// not compile until it is handled here.
		return switch (filter) {
			case MiningFilter.ModFilter mod -> ModList.get().isLoaded(mod.modid());
			case MiningFilter.BlockFilter block -> BuiltInRegistries.BLOCK.containsKey(block.block());
			case MiningFilter.TagFilter tag -> true;
		};
	}

	/** Marks the held tablet as awake for the next 40 ticks. */
	private static void keepAwake(Player player) {
		ItemStack tablet = heldTablet(player);
		if (!tablet.isEmpty()) {
			// The expiry is absolute game time: at tick 1000 the tablet stays awake until 1040,
			// and the client must send again to extend it.
			tablet.set(ModDataComponents.AWAKE_UNTIL.get(), player.level().getGameTime() + 40L);
		}
	}

	/** Whether {@code player} holds a tablet with the program app that reaches this station. */
	private static boolean programsRemotely(Player player, GlobalPos station) {
		ItemStack tablet = heldTablet(player);
		return !tablet.isEmpty() && TabletData.hasApp(tablet, SwarmApp.PROGRAM) && reaches(player, tablet, station);
	}

	/** The station is in the player's dimension, or the tablet has the network app. */
	private static boolean reaches(Player player, ItemStack tablet, GlobalPos station) {
		// The network app lifts the dimension limit; no distance is checked.
		return player.level().dimension().equals(station.dimension()) || TabletData.hasApp(tablet, SwarmApp.NETWORK);
	}

	/** Resolves a station by global position, in any dimension, if its block is loaded. */
	private static @Nullable SwarmStationBlockEntity loadedStation(Player player, GlobalPos target) {
		if (!(player.level() instanceof ServerLevel own)) return null;
		// Null for a dimension the server doesn't have.
		ServerLevel level = own.getServer().getLevel(target.dimension());
		// Checking isLoaded first means a request never forces a chunk to load.
		if (level == null || !level.isLoaded(target.pos())) return null;
		return level.getBlockEntity(target.pos()) instanceof SwarmStationBlockEntity s ? s : null;
	}

	private static void requestProgram(Player player, GlobalPos where) {
		// A forged request must not read a station the tablet can't program.
		if (!programsRemotely(player, where)) return;
		SwarmStationBlockEntity station = loadedStation(player, where);
		if (station != null) sendProgram(player, station);
	}

	private static void sendProgram(Player player, SwarmStationBlockEntity s) {
		// A block entity with no level has nowhere to report from, so nothing is sent.
		if (player instanceof ServerPlayer sp && s.getLevel() != null) {
			// Carries only the mining filters and four flags.
			PacketDistributor.sendToPlayer(sp, new ProgramPayload(GlobalPos.of(s.getLevel().dimension(), s.getBlockPos()),
					s.filters().encode(), s.collectAll(), s.inverse(), s.backfill(), s.silkTouch()));
		}
	}

	/**
	 * Sends the station's map: surveyed ores, drone positions and the silo hatch, as offsets from the
	 * corner of the station's chunk area.
	 */
	private static void requestMap(Player player, GlobalPos where) {
		ItemStack tablet = heldTablet(player);
		if (!(player instanceof ServerPlayer sp) || tablet.isEmpty()
				|| !TabletData.hasApp(tablet, SwarmApp.MAP) || !reaches(player, tablet, where)) return;
		SwarmStationBlockEntity s = loadedStation(player, where);
		if (s == null || !(s.getLevel() instanceof ServerLevel level)) return;

		int radius = s.chunkRadius();
		BlockPos stationPos = s.getBlockPos();
		// The arithmetic shift floors, so negative coordinates land in the right chunk. With
		// radius 2 and a station at x=100: 100>>4=6, (6-2)*16=64, side=5*16=80, covering x 64 to
		// 143.
		int originX = ((stationPos.getX() >> 4) - radius) * 16;
		int originZ = ((stationPos.getZ() >> 4) - radius) * 16;
		int side = (radius * 2 + 1) * 16;

		// Loaded surveyed blocks, tallied by id; the palette lists ids most common first.
		List<BlockPos> finds = new ArrayList<>();
		List<String> ids = new ArrayList<>();
		Map<String, Integer> counts = new HashMap<>();
		for (BlockPos pos : s.survey().known()) {
			// Unloaded survey entries are skipped, which also keeps getBlockState from loading
			// chunks.
			if (!level.isLoaded(pos)) continue;
			String id = BuiltInRegistries.BLOCK.getKey(level.getBlockState(pos).getBlock()).toString();
			finds.add(pos);
			ids.add(id);
			counts.merge(id, 1, Integer::sum);
		}
		// Entries with equal counts come out in HashMap order.
		List<String> palette = counts.entrySet().stream()
				.sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
				.map(Map.Entry::getKey).toList();

		List<Integer> ores = new ArrayList<>();
		for (int i = 0; i < finds.size(); i++) {
			int dx = finds.get(i).getX() - originX;
			int dz = finds.get(i).getZ() - originZ;
			// Finds outside the square are dropped. Eight bits per axis hold offsets up to 255,
			// enough while side stays at most 256, radius 7 or less. Example: dx=5, dz=3, palette
			// index 2 gives 5 | 768 | 131072 = 131845.
			if (dx < 0 || dz < 0 || dx >= side || dz >= side) continue;
			// Packed as x | z << 8 | palette index << 16.
			ores.add(dx | (dz << 8) | (palette.indexOf(ids.get(i)) << 16));
		}

		// The station's drones, clamped into the area.
		List<Integer> drones = new ArrayList<>();
		for (DroneEntity drone : SwarmDispatch.drones(level, s)) {
			// Drones are clamped, not dropped, so one outside the area still shows on its edge;
			// floor maps x=-0.5 to -1 rather than 0.
			int dx = Math.max(0, Math.min(side - 1, (int) Math.floor(drone.getX()) - originX));
			int dz = Math.max(0, Math.min(side - 1, (int) Math.floor(drone.getZ()) - originZ));
			drones.add(dx | (dz << 8));
		}

		// The hatch of a formed, loaded silo inside the area, packed like the drones; -1 otherwise.
		int silo = -1;
		BlockPos siloAt = s.siloPos();
		if (siloAt != null && level.isLoaded(siloAt)
				&& level.getBlockEntity(siloAt) instanceof SiloCoreBlockEntity core
				&& core.isFormed()) {
			BlockPos hatch = core.apertureCentre();
			int dx = hatch.getX() - originX;
			int dz = hatch.getZ() - originZ;
			// A hatch outside the area leaves silo at -1.
			if (dx >= 0 && dz >= 0 && dx < side && dz < side) silo = dx | (dz << 8);
		}

		PacketDistributor.sendToPlayer(sp, new MapPayload(where, radius, originX, originZ, ores, palette, drones, silo));
	}

	private static ItemStack heldTablet(Player player) {
		// The main hand wins over the offhand; EMPTY when neither holds a tablet.
		ItemStack main = player.getMainHandItem();
		if (main.is(ModItems.SWARM_TABLET.get())) return main;
		ItemStack off = player.getOffhandItem();
		return off.is(ModItems.SWARM_TABLET.get()) ? off : ItemStack.EMPTY;
	}

	private static int findCard(Player player, SwarmApp app) {
		for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
			if (app.isCard(player.getInventory().getItem(i))) return i;
		}
		// -1 means no slot holds this app's card.
		return -1;
	}
}
