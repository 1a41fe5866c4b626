// Stand-in for DataFixerUpper's Codec: turns a value into Dynamic data and back.
package com.mojang.serialization;

import java.util.function.Function;

public interface Codec<A> {
    Codec<Dynamic<?>> PASSTHROUGH = of(Function.identity(), Function.identity());

    /**
     * Gives the value directly; DataFixerUpper's parse gives a DataResult that can hold an error.
     */
    A parse(Dynamic<?> input);

    Dynamic<?> encode(A value);

    default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        return of(input -> to.apply(parse(input)), value -> encode(from.apply(value)));
    }

    private static <A> Codec<A> of(Function<Dynamic<?>, A> parse, Function<A, Dynamic<?>> encode) {
        return new Codec<>() {
            @Override
            public A parse(Dynamic<?> input) {
                return parse.apply(input);
            }

            @Override
            public Dynamic<?> encode(A value) {
                return encode.apply(value);
            }
        };
    }
}
