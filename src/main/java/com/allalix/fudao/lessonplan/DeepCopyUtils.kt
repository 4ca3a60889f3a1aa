/*
 * Deep-copies a value by turning it into Gson JSON and parsing it back as the reified type.
 */
package com.allalix.fudao.lessonplan

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object DeepCopyUtils {
    val gson = Gson()

    inline fun <reified T> copy(o: T): T {
        val s = gson.toJson(o)
        return gson.fromJson(s, object : TypeToken<T>() {}.type)
    }
}
