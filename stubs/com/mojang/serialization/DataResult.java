// Stand-in for the host (DataFixerUpper): a codec's result, a value or an error message.
package com.mojang.serialization;

import java.util.Optional;

public final class DataResult<R> {
    private final Optional<R> result;
    private final Optional<String> error;

    private DataResult(Optional<R> result, Optional<String> error) {
        this.result = result;
        this.error = error;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(Optional.of(value), Optional.empty());
    }

    public static <R> DataResult<R> error(String message) {
        return new DataResult<>(Optional.empty(), Optional.of(message));
    }

    public Optional<R> result() {
        return result;
    }

    public Optional<String> error() {
        return error;
    }

    @Override
    public String toString() {
        return error.map(e -> "DataResult.Error[" + e + "]").orElse("DataResult.Success[" + result.orElse(null) + "]");
    }
}
