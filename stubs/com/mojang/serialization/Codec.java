// Stand-in for the host (DataFixerUpper): two-way JSON conversion for stacks, recipes and ingredients.
package com.mojang.serialization;

import java.util.function.Function;
import java.util.function.Supplier;

import com.google.gson.JsonElement;

public interface Codec<A> {
    /** Throws a RuntimeException when the input does not hold an A. */
    A decode(JsonElement json);

    /** Throws a RuntimeException when the value cannot be written. */
    JsonElement encode(A value);

    /** Every ops is JSON here (JsonOps is the only one), so the input is a JsonElement. */
    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return attempt(() -> decode((JsonElement) input));
    }

    @SuppressWarnings("unchecked")
    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
        return attempt(() -> (T) encode(value));
    }

    private static <R> DataResult<R> attempt(Supplier<R> run) {
        try {
            return DataResult.success(run.get());
        } catch (RuntimeException e) {
            return DataResult.error(String.valueOf(e.getMessage()));
        }
    }

    static <A> Codec<A> of(Function<JsonElement, A> decoder, Function<A, JsonElement> encoder) {
        return new Codec<>() {
            @Override
            public A decode(JsonElement json) {
                return decoder.apply(json);
            }

            @Override
            public JsonElement encode(A value) {
                return encoder.apply(value);
            }
        };
    }
}
