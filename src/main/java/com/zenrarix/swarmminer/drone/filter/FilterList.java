package com.zenrarix.swarmminer.drone.filter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * The ordered list a station mines by, capped at {@link #LIMIT} filters.
 */
public final class FilterList {

    /** The most a single station mines by. */
    public static final int LIMIT = 16;

    /**
     * List order is rank. No mutator lets the list grow past LIMIT.
     */
    private final List<MiningFilter> filters = new ArrayList<>();

    /** A shared list holding the default rules. */
    private static final FilterList EVERYTHING = defaults();

    public static FilterList everything() {
        return EVERYTHING;
    }

    /** A single enabled rule for the common ores tag. The default any new station starts by. */
    public static FilterList defaults() {
        FilterList list = new FilterList();
        list.filters.add(new MiningFilter.TagFilter("c:ores", true));
        return list;
    }

    public List<MiningFilter> filters() {
        return Collections.unmodifiableList(filters);
    }

    public int size() {
        return filters.size();
    }

    public boolean isEmpty() {
        return filters.isEmpty();
    }

    public boolean add(MiningFilter filter) {
        // Returns false, and changes nothing, when the list is full.
        if (filters.size() >= LIMIT) return false;
        return filters.add(filter);
    }

    public void remove(int index) {
        // Out-of-range indices are ignored without error. The same holds for toggle, set and
        // moveToEnd.
        if (index >= 0 && index < filters.size()) filters.remove(index);
    }

    /** Turn a filter on or off without losing its place in the list. */
    public void toggle(int index) {
        if (index >= 0 && index < filters.size()) {
            MiningFilter filter = filters.get(index);
            // Filters are records, so the slot gets a new copy rather than being changed in place.
            filters.set(index, filter.withEnabled(!filter.enabled()));
        }
    }

    /** Move a filter up (negative) or down (positive). Order is rank: the first thing on the list wins. */
    public void move(int index, int by) {
        int to = index + by;
        // Swaps rather than shifts: [A,B,C,D] with move(0, 2) gives [C,B,A,D].
        if (index < 0 || index >= filters.size() || to < 0 || to >= filters.size()) return;
        Collections.swap(filters, index, to);
    }

    /** Replace the filter at {@code index} in place, keeping its rank. Used to edit a rule without losing its place. */
    public void set(int index, MiningFilter filter) {
        if (index >= 0 && index < filters.size()) filters.set(index, filter);
    }

    /** Bring a filter to the front (ranked first) or send it to the back, rather than walking it there one swap at a time. */
    public void moveToEnd(int index, boolean top) {
        if (index < 0 || index >= filters.size()) return;
        // Remove-then-insert keeps the others in order: [A,B,C] with moveToEnd(2, true) gives
        // [C,A,B].
        MiningFilter filter = filters.remove(index);
        if (top) filters.add(0, filter);
        else filters.add(filter);
    }

    /** Replace the whole list at once. Keeps the rank order it is given and the limit. */
    public void replaceAll(List<MiningFilter> replacement) {
        filters.clear();
        for (MiningFilter filter : replacement) {
            // Entries past the sixteenth are dropped silently.
            if (filters.size() >= LIMIT) break;
            filters.add(filter);
        }
    }

    /** Whether any enabled filter on the list takes this block. An empty list takes nothing. */
    public boolean wants(BlockState state) {
        return rank(state) >= 0;
    }

    /** The rank of the first enabled filter that takes this block, or {@code -1} if none does. */
    public int rank(BlockState state) {
        for (int i = 0; i < filters.size(); i++) {
            MiningFilter filter = filters.get(i);
            // Disabled filters are skipped but still hold their index, so the rank is the list
            // position, not the position among enabled filters.
            if (filter.enabled() && filter.test(state)) return i;
        }
        return -1;
    }

    /** The whole list as encoded specs. */
    public List<String> encode() {
        List<String> encoded = new ArrayList<>(filters.size());
        for (MiningFilter filter : filters) encoded.add(filter.encode());
        return encoded;
    }

    public void decode(List<String> encoded) {
        // The list is cleared first. Input that is all unreadable leaves an empty list, which
        // wants nothing, not the defaults.
        filters.clear();
        for (String line : encoded) {
            MiningFilter filter = MiningFilter.decode(line);
            if (filter != null && filters.size() < LIMIT) filters.add(filter);
        }
    }

    public void save(ValueOutput output) {
        ValueOutput.ValueOutputList list = output.childrenList("filters");
        for (MiningFilter filter : filters) list.addChild().putString("spec", filter.encode());
    }

    public void load(ValueInput input) {
        List<String> specs = new ArrayList<>();
        // A missing "filters" list loads as empty, not as the defaults.
        for (ValueInput child : input.childrenListOrEmpty("filters")) {
            String spec = child.getStringOr("spec", "");
            if (!spec.isEmpty()) specs.add(spec);
        }
        decode(specs);
    }
}
