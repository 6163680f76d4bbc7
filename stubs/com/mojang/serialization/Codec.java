package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

/**
 * Stand-in for DataFixerUpper's Codec: turns a value into a saved nbt {@link Tag} and back.
 * {@link #decode} throws {@link IllegalArgumentException} when the tag does not hold such a value.
 */
public interface Codec<A> {

    Codec<Integer> INT = of(IntTag::new, t -> number(t).intValue());
    Codec<Long> LONG = of(LongTag::new, t -> number(t).longValue());
    Codec<String> STRING = of(StringTag::new, t -> {
        if (t instanceof StringTag s) return s.value();
        throw new IllegalArgumentException("Not a string: " + t);
    });

    Tag encode(A value);

    A decode(Tag tag);

    /** A codec from an encoding and a decoding function. */
    static <A> Codec<A> of(Function<A, Tag> encoder, Function<Tag, A> decoder) {
        return new Codec<>() {
            @Override
            public Tag encode(A value) {
                return encoder.apply(value);
            }

            @Override
            public A decode(Tag tag) {
                return decoder.apply(tag);
            }
        };
    }

    /** A codec for lists of this codec's values, saved as a {@link ListTag}. */
    default Codec<List<A>> listOf() {
        return of(values -> {
            ListTag list = new ListTag();
            for (A value : values) list.add(encode(value));
            return list;
        }, t -> {
            if (!(t instanceof ListTag list)) throw new IllegalArgumentException("Not a list: " + t);
            List<A> out = new ArrayList<>();
            for (Tag item : list) out.add(decode(item));
            return List.copyOf(out);
        });
    }

    private static Number number(Tag tag) {
        if (tag instanceof NumericTag n) return n.asNumber();
        throw new IllegalArgumentException("Not a number: " + tag);
    }
}
