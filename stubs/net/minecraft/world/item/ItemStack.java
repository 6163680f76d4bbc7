/*
 * Imitates the game's item stack as a nullable item, a mutable count and two insertion-ordered
 * maps, one for components and one for enchantments, which copyWithCount carries over and the
 * codec writes.
 */
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.serialization.Codec;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.ItemLike;

import org.jspecify.annotations.Nullable;

/** Stand-in for the host's ItemStack: an item, a count, data components and enchantments. */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);
    /**
     * Saves {@code {id, count, components:{type id: value}, enchantments:{id: level}}}; components
     * without a persistent codec are left out.
     */
    public static final Codec<ItemStack> CODEC = Codec.of(ItemStack::save, ItemStack::load);

    private final @Nullable Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();
    /**
     * The game keeps enchantments as a data component; here they sit in their own map, so get and
     * set never see them, and the codec writes them under a separate key.
     */
    private final Map<Holder<Enchantment>, Integer> enchantments = new LinkedHashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(@Nullable ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    /** The item, or air for an empty stack. */
    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean isEmpty() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        if (this != EMPTY) this.count = count;
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        setCount(count - amount);
    }

    /** Takes up to {@code amount} off this stack into a new one. */
    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    public boolean isStackable() {
        return getMaxStackSize() > 1;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    /**
     * Only the item's default is asked; the game reads a max stack size component on the stack
     * first.
     */
    public int getMaxStackSize() {
        return getItem().getDefaultMaxStackSize();
    }

    /** The item's translated name. */
    public Component getHoverName() {
        // Always the item's translated name; a custom name component, which the game shows
        // instead, is never consulted.
        return Component.translatable(getItem().getDescriptionId());
    }

    public ItemStack copy() {
        return copyWithCount(getCount());
    }

    public ItemStack copyWithCount(int newCount) {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, newCount);
        copy.components.putAll(components);
        copy.enchantments.putAll(enchantments);
        return copy;
    }

    @SuppressWarnings("unchecked")
    public <T> @Nullable T get(DataComponentType<T> type) {
        return (T) components.get(type);
    }

    /** Sets (or with null removes) a component; returns the value it replaced. */
    @SuppressWarnings("unchecked")
    public <T> @Nullable T set(DataComponentType<T> type, @Nullable T value) {
        if (this == EMPTY) return null;
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    /** Stand-in (for ItemAccess.forStack): gives this stack the components and enchantments of {@code source}. */
    public void setComponentsFrom(ItemStack source) {
        if (this == EMPTY) return;
        components.clear();
        components.putAll(source.components);
        enchantments.clear();
        enchantments.putAll(source.enchantments);
    }

    public void enchant(Holder<Enchantment> enchantment, int level) {
        if (this != EMPTY) enchantments.merge(enchantment, level, Math::max);
    }

    /** Stand-in reader: the level of an enchantment on this stack, 0 when absent. */
    public int getEnchantmentLevel(Holder<Enchantment> enchantment) {
        return enchantments.getOrDefault(enchantment, 0);
    }

    /** Same item, same components and enchantments (counts may differ). */
    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (a.isEmpty() || b.isEmpty()) return a.isEmpty() && b.isEmpty();
        return a.item == b.item && a.components.equals(b.components) && a.enchantments.equals(b.enchantments);
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Tag save(ItemStack stack) {
        CompoundTag tag = new CompoundTag();
        tag.put("id", new StringTag(String.valueOf(BuiltInRegistries.ITEM.getKey(stack.getItem()))));
        tag.put("count", new IntTag(stack.getCount()));
        CompoundTag saved = new CompoundTag();
        stack.components.forEach((type, value) -> {
            Codec codec = type.codec();
            Identifier id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type);
            if (codec != null && id != null) saved.put(id.toString(), codec.encode(value));
        });
        if (!saved.isEmpty()) tag.put("components", saved);
        CompoundTag enchants = new CompoundTag();
        stack.enchantments.forEach((holder, level) -> {
            if (holder instanceof Holder.Reference<Enchantment> ref) {
                enchants.put(ref.key().identifier().toString(), new IntTag(level));
            }
        });
        if (!enchants.isEmpty()) tag.put("enchantments", enchants);
        return tag;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static ItemStack load(Tag tag) {
        if (!(tag instanceof CompoundTag c) || !(c.get("id") instanceof StringTag id)
                || !(c.get("count") instanceof IntTag count)) {
            throw new IllegalArgumentException("Not an item stack: " + tag);
        }
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.tryParse(id.value())), count.value());
        // An air id or a count of zero loads as EMPTY here, whereas the game's strict stack codec
        // refuses empty stacks.
        if (stack.isEmpty()) return EMPTY;
        if (c.get("components") instanceof CompoundTag saved) {
            for (String key : saved.keySet()) {
                DataComponentType type = BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(Identifier.tryParse(key));
                if (type != null && type.codec() != null) stack.set(type, type.codec().decode(saved.get(key)));
            }
        }
        if (c.get("enchantments") instanceof CompoundTag enchants) {
            for (String key : enchants.keySet()) {
                Identifier enchantId = Identifier.tryParse(key);
                if (enchantId != null && BuiltInRegistries.ENCHANTMENT.containsKey(enchantId)
                        && enchants.get(key) instanceof IntTag level) {
                    stack.enchant(BuiltInRegistries.ENCHANTMENT.getOrThrow(
                            ResourceKey.create(Registries.ENCHANTMENT, enchantId)), level.value());
                }
            }
        }
        return stack;
    }

    /** Stand-in: the item capability of this stack, with the stack itself as the item access. */
    public <T> @Nullable T getCapability(net.neoforged.neoforge.capabilities.ItemCapability<T,
            net.neoforged.neoforge.transfer.access.ItemAccess> capability) {
        return capability.getCapability(this, net.neoforged.neoforge.transfer.access.ItemAccess.forStack(this));
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem() + (components.isEmpty() ? "" : " " + components)
                + (enchantments.isEmpty() ? "" : " " + enchantments.values());
    }
}
