package net.minecraft.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

import org.jspecify.annotations.Nullable;

/**
 * Stand-in for the host's Registry: id to value and back, in insertion order. A registry with a
 * default id (blocks and items: {@code minecraft:air}) answers unknown ids with that value.
 */
public class Registry<T> implements Iterable<T>, HolderLookup.RegistryLookup<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final @Nullable Identifier defaultId;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key, @Nullable Identifier defaultId) {
        this.key = key;
        this.defaultId = defaultId;
    }

    /** Stand-in: adds a value; an id or value registered twice throws. */
    public <V extends T> V register(Identifier id, V value) {
        if (byId.containsKey(id) || byValue.containsKey(value)) {
            throw new IllegalStateException("Already registered in " + key.identifier() + ": " + id);
        }
        Holder.Reference<T> holder = new Holder.Reference<>(ResourceKey.create(key, id), value);
        byId.put(id, holder);
        byValue.put(value, holder);
        return value;
    }

    public @Nullable Identifier getKey(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? null : holder.key().identifier();
    }

    /** The value under {@code id}, else the default value (null without a default). */
    public @Nullable T getValue(@Nullable Identifier id) {
        Holder.Reference<T> holder = id == null ? null : byId.get(id);
        if (holder == null && defaultId != null) holder = byId.get(defaultId);
        return holder == null ? null : holder.value();
    }

    /** The ids in insertion order. */
    public Set<Identifier> keySet() {
        return Collections.unmodifiableSet(byId.keySet());
    }

    public boolean containsKey(Identifier id) {
        return byId.containsKey(id);
    }

    /** Stand-in: the holder of a registered value; throws for an unregistered one. */
    public Holder.Reference<T> wrapAsHolder(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        if (holder == null) throw new IllegalStateException("Not registered in " + key.identifier() + ": " + value);
        return holder;
    }

    /** Stand-in: every holder in insertion order. */
    public Iterable<Holder.Reference<T>> holders() {
        return Collections.unmodifiableCollection(byId.values());
    }

    @Override
    public Holder.Reference<T> getOrThrow(ResourceKey<T> id) {
        Holder.Reference<T> holder = byId.get(id.identifier());
        if (holder == null) throw new IllegalStateException("Missing " + id);
        return holder;
    }

    @Override
    public Iterator<T> iterator() {
        Iterator<Holder.Reference<T>> it = byId.values().iterator();
        return new Iterator<>() {
            public boolean hasNext() {
                return it.hasNext();
            }

            public T next() {
                return it.next().value();
            }
        };
    }
}
