/*
 * Registers the null-tolerant adapters for String and for primitive int, long, float, double and
 * boolean, and returns the builder so that DefaultGson can keep chaining.
 */
package com.allalix.hfs.fudao.datasource.net.core

import com.google.gson.GsonBuilder

/**
 * 注册一些基本类型的解析
 */
fun  GsonBuilder.registerNullAdapters(): GsonBuilder {
    return this.registerTypeAdapter(String::class.java, StringAdapter)
            .registerTypeAdapter(Int::class.javaPrimitiveType, IntAdapter)
            .registerTypeAdapter(Long::class.javaPrimitiveType, LongAdapter)
            .registerTypeAdapter(Float::class.javaPrimitiveType, FloatAdapter)
            .registerTypeAdapter(Double::class.javaPrimitiveType, DoubleAdapter)
            .registerTypeAdapter(Boolean::class.javaPrimitiveType, BooleanAdapter)
}
