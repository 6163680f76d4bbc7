package net.minecraft.core;

import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

/** Stand-in for the host's Holder: a value, and for registered values their key and tags. */
public interface Holder<T> {
    T value();

    /** A registered value with its key and the tags the host bound to it. */
    final class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;
        private Set<TagKey<T>> tags = Set.of();

        public Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public T value() {
            return value;
        }

        public ResourceKey<T> key() {
            return key;
        }

        public Stream<TagKey<T>> tags() {
            return tags.stream();
        }

        public boolean is(TagKey<T> tag) {
            return tags.contains(tag);
        }

        /** Stand-in: replaces the bound tags (done by {@code BuiltInRegistries.bindTags()}). */
        public void bindTags(Set<TagKey<T>> tags) {
            this.tags = Set.copyOf(tags);
        }

        @Override
        public String toString() {
            return "Reference{" + key + "}";
        }
    }
}
