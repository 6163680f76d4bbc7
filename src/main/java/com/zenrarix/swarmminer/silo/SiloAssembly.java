/*
 * Builds a silo's hull and aperture around a core block. plan() lists the casing and hatch blocks
 * still to place, or reports what stands in the way. build() counts the items needed and, unless
 * the player has infinite materials, checks the inventory for all of them. Only then does it set
 * every block and remove the items. describe() turns any Result into chat lines, so callers can
 * report outcomes without knowing the cases.
 */
package com.zenrarix.swarmminer.silo;

import com.zenrarix.swarmminer.block.ModBlocks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Raises the hull and the aperture together.
 *
 * <p>Nothing is taken from the player's inventory unless <em>everything</em> can
 * be taken.
 */
public final class SiloAssembly {

    private SiloAssembly() {}

    /** What building tried to do. */
    public sealed interface Result {
        record Built() implements Result {}
        record AlreadyBuilt() implements Result {}
        /** Something that cannot be replaced stands where a part should go. */
        record Blocked(BlockPos where, int count) implements Result {}
        /**
         * Maps each item to how many more the player would need, not to the total required.
         */
        record Missing(Map<Item, Integer> shortfall) implements Result {}
    }

    /**
     * A LinkedHashMap keeps ring positions before aperture positions, so blocks are set in the
     * order plan() found them.
     */
    public static Result build(ServerLevel level, Player player, BlockPos core, Direction facing) {
        // What needs laying, and whether anything is in the way.
        var placements = new LinkedHashMap<BlockPos, BlockState>();
        Result problem = plan(level, core, facing, placements);
        // A blocked or already built silo returns before any counting, so an inventory is never
        // checked for a structure that cannot go up.
        if (problem != null) return problem;

        // Tallies one item per placed block; for example 12 casings and 5 hatches give {casing=12,
        // hatch=5}.
        var needed = new LinkedHashMap<Item, Integer>();
        for (BlockState s : placements.values()) {
            Item item = s.getBlock().asItem();
            needed.merge(item, 1, Integer::sum);
        }

        boolean free = player.hasInfiniteMaterials();
        if (!free) {
            Map<Item, Integer> shortfall = shortfall(player, needed);
            // Returning here, before any setBlock, keeps the world and the inventory untouched
            // when even one item is short.
            if (!shortfall.isEmpty()) return new Result.Missing(shortfall);
        }

        // Only now is anything touched.
        for (var entry : placements.entrySet()) level.setBlock(entry.getKey(), entry.getValue(), Block.UPDATE_ALL);
        // Safe to take full amounts because shortfall() just confirmed the inventory holds each of
        // them.
        if (!free) for (var entry : needed.entrySet()) take(player, entry.getKey(), entry.getValue());
        return new Result.Built();
    }

    /**
     * Collects what raising this silo would set down into {@code placements}.
     * Returns null when there is work to do and nothing in the way.
     */
    public static Result plan(ServerLevel level, BlockPos core, Direction facing, Map<BlockPos, BlockState> placements) {
        // The centre derives from the core and facing, so a different facing moves the whole ring.
        BlockPos centre = SiloStructure.apertureCentre(core, facing);
        BlockPos blocked = null;
        int count = 0;
        for (BlockPos pos : SiloStructure.ring(centre)) {
            // The core occupies one ring position itself and must not be overwritten with casing.
            if (pos.equals(core)) continue;
            BlockState s = level.getBlockState(pos);
            // Existing parts other than hatches count as already in place. A hatch in the ring is
            // not accepted and goes through the replaceability check.
            if (s.getBlock() instanceof SiloPartBlock && !(s.getBlock() instanceof SiloHatchBlock)) continue;
            if (!s.canBeReplaced()) {
                count++;
                // Keeps the first obstacle for the message but continues, so count covers every
                // blocked position in both loops.
                blocked = blocked == null ? pos : blocked;
                continue;
            }
            placements.put(pos, ModBlocks.SILO_CASING.get().defaultBlockState());
        }
        for (BlockPos pos : SiloStructure.aperture(centre)) {
            BlockState s = level.getBlockState(pos);
            // In the aperture an existing hatch counts as done.
            if (s.getBlock() instanceof SiloHatchBlock) continue;
            if (!s.canBeReplaced()) {
                count++;
                blocked = blocked == null ? pos : blocked;
                continue;
            }
            placements.put(pos, ModBlocks.SILO_HATCH.get().defaultBlockState());
        }
        // Any obstacle wins even though placements may already hold entries; callers must ignore
        // the map when a Result comes back.
        if (blocked != null) return new Result.Blocked(blocked, count);
        // Null is the only go-ahead. An empty map with no obstacles means every part already
        // stands.
        return placements.isEmpty() ? new Result.AlreadyBuilt() : null;
    }

    private static Map<Item, Integer> shortfall(Player player, Map<Item, Integer> needed) {
        var missing = new LinkedHashMap<Item, Integer>();
        for (var entry : needed.entrySet()) {
            int held = count(player, entry.getKey());
            // Only items short are listed, by their deficit; for example 12 needed and 7 held
            // records 5.
            if (held < entry.getValue()) missing.put(entry.getKey(), entry.getValue() - held);
        }
        return missing;
    }

    private static int count(Player player, Item item) {
        int total = 0;
        // Counts every slot the inventory reports, summing stacks of the item wherever they sit.
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack s = player.getInventory().getItem(i);
            if (s.is(item)) total += s.getCount();
        }
        return total;
    }

    private static void take(Player player, Item item, int amount) {
        int left = amount;
        // Drains matching stacks from the lowest slot up and stops as soon as the amount is met.
        for (int i = 0; i < player.getInventory().getContainerSize() && left > 0; i++) {
            ItemStack s = player.getInventory().getItem(i);
            if (s.is(item)) {
                int taken = Math.min(left, s.getCount());
                player.getInventory().removeItem(i, taken);
                left -= taken;
            }
        }
    }

    /** Chat lines describing a result. */
    public static List<Component> describe(Result result) {
        List<Component> lines = new ArrayList<>();
        // The switch is exhaustive over the sealed Result, so a new result type must add a case
        // here.
        switch (result) {
            case Result.Built b -> lines.add(Component.translatable("message.swarmminer.silo.assembled").withStyle(ChatFormatting.GREEN));
            case Result.AlreadyBuilt b -> lines.add(Component.translatable("message.swarmminer.silo.formed"));
            // The translation receives the obstacle count first, then the x, y and z of the first
            // obstacle.
            case Result.Blocked b -> lines.add(Component.translatable("message.swarmminer.silo.blocked",
                    b.count(), b.where().getX(), b.where().getY(), b.where().getZ()).withStyle(ChatFormatting.RED));
            case Result.Missing m -> {
                lines.add(Component.translatable("message.swarmminer.silo.missing").withStyle(ChatFormatting.RED));
                // One grey line per missing item, in the order needed was tallied.
                m.shortfall().forEach((item, n) -> lines.add(Component.translatable(
                        "message.swarmminer.silo.missing.line", n, Component.translatable(item.getDescriptionId()))
                        .withStyle(ChatFormatting.GRAY)));
            }
        }
        return lines;
    }
}
