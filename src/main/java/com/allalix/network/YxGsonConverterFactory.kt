/*
 * Each Retrofit body type gets a converter built on the Gson adapter for that exact type, looked
 * up when Retrofit asks for it. Both directions share the same Gson and error listener, which may
 * be null. Instances come only through create(), since the constructor is private.
 */
package com.allalix.network

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Gson converters for Retrofit that report JSON failures to an [OnGsonErrorListener].
 */
class YxGsonConverterFactory private constructor(private val gson: Gson, private val errorListener: OnGsonErrorListener?) : Converter.Factory() {

    companion object {
        @JvmStatic
        fun create(gson: Gson, errorListener: OnGsonErrorListener?) = YxGsonConverterFactory(gson, errorListener)
    }

    override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit): Converter<ResponseBody, *> {
        // The adapter is fetched per type, so one factory serves every service method.
        return YxGsonResponseBodyConverter(gson, gson.getAdapter(TypeToken.get(type)), errorListener)
    }

    override fun requestBodyConverter(type: Type, parameterAnnotations: Array<out Annotation>, methodAnnotations: Array<out Annotation>, retrofit: Retrofit): Converter<*, RequestBody> {
        return YxGsonRequestBodyConverter(gson, gson.getAdapter(TypeToken.get(type)), errorListener)
    }
}
