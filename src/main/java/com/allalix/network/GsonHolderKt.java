/*
 * Registers this package's null-tolerant adapters on a GsonBuilder and returns that same builder
 * for further chaining.
 */
package com.allalix.network;

import com.google.gson.GsonBuilder;

import org.jetbrains.annotations.NotNull;

public final class GsonHolderKt {

    @NotNull
    public static final GsonBuilder registerAdapters(@NotNull GsonBuilder builder) {
        builder.getClass();
        // Adapters are keyed by the primitive classes int, long, float, double and boolean, plus
        // String, so a JSON null in such a field reads as 0, 0.0, false or "".
        GsonBuilder result = builder.registerTypeAdapter(String.class, StringAdapter.instance)
                .registerTypeAdapter(int.class, IntAdapter.instance)
                .registerTypeAdapter(long.class, LongAdapter.instance)
                .registerTypeAdapter(float.class, FloatAdapter.instance)
                .registerTypeAdapter(double.class, DoubleAdapter.instance)
                .registerTypeAdapter(boolean.class, BooleanAdapter.instance);
        result.getClass();
        return result;
    }
}
