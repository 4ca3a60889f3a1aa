/*
 * Holds one lazily built Gson that the network layer shares, plus lists of type adapters and
 * factories fed into it. The Gson is created on the first read of gson, applying the adapters from
 * GsonHolderKt, then the registered adapters, then the factories. Anything registered after that
 * first read is ignored.
 */
package com.allalix.network

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.google.gson.TypeAdapterFactory
import java.lang.reflect.Type

object GsonHolder {
    private val gsonLazy = lazy {
        val gsonBuilder = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").disableHtmlEscaping().serializeNulls()
        GsonHolderKt.registerAdapters(gsonBuilder).also {
            applyRegisteredTypeAdapters(it)
            typeAdapterFactories.forEach { factory ->
                it.registerTypeAdapterFactory(factory)
            }
        }.create()
    }
    val gson: Gson by gsonLazy

    /**
     * 注册序列化器
     *
     * @param type    類型
     * @param adapter 序列化器
     */
    fun registerTypeAdapter(type: Type, adapter: Any) {
        // Keyed by Type, so a second registration for the same type replaces the first.
        typeAdapterInstances.put(type, adapter)
    }

    /**
     * 注册 TypeAdapterFactory
     *
     * @param typeAdapterFactory TypeAdapterFactory
     */
    fun registerTypeAdapterFactory(typeAdapterFactory: TypeAdapterFactory) {
        typeAdapterFactories.add(typeAdapterFactory)
    }

    fun toJson(src: Any): String {
        return gson.toJson(src)
    }

    /**
     * 转化成 json 字符串
     *
     * @param src     实体对象
     * @param typeOfT 目标类型
     * @return json 字符串
     */
    fun toJsonWithType(src: Any, typeOfT: Type = src.javaClass): String {
        return gson.toJson(src, typeOfT)
    }

    fun <T> fromJson(json: String, typeOfT: Type): T? {
        // Only JsonParseException is caught; it is printed and turned into a null result, so
        // callers must treat null as a failed parse.
        try {
            return gson.fromJson<T>(json, typeOfT)
        } catch (e: JsonParseException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Declared after gsonLazy but read only inside its initializer, which runs after the object is
     * fully initialized.
     */
    private val typeAdapterInstances = mutableMapOf<Type, Any>()

    private fun applyRegisteredTypeAdapters(gsonBuilder: GsonBuilder) {
        if (typeAdapterInstances.isNotEmpty()) {
            typeAdapterInstances.let {
                it.keys.forEach { key -> gsonBuilder.registerTypeAdapter(key, it[key]) }
            }
        }
    }

    private val typeAdapterFactories = mutableListOf<TypeAdapterFactory>()

}
