// Stand-in for DataFixerUpper's MapCodec: only holds how to rebuild the value from its input.
package com.mojang.serialization;

import java.util.function.Function;

public final class MapCodec<A> {
    private final Function<Object, ? extends A> factory;

    private MapCodec(Function<Object, ? extends A> factory) {
        this.factory = factory;
    }

    /** A codec that rebuilds the value by calling {@code factory} with its input (e.g. block settings). */
    @SuppressWarnings("unchecked")
    public static <I, A> MapCodec<A> of(Function<I, ? extends A> factory) {
        return new MapCodec<>(in -> factory.apply((I) in));
    }

    public A decode(Object input) { return factory.apply(input); }
}
