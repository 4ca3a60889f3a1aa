/*
 * Extension functions that convert a List<String> to a JSON string and back through one shared
 * file-private Gson instance.
 */
package com.allalix.hfs.fudao.datasource.channel.db.entities

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

private val gson = Gson()

fun List<String>.toJson(): String {
    return gson.toJson(this)
}

/**
 * The TypeToken keeps the List<String> element type for Gson at runtime.
 */
fun String.jsonToList(): List<String> {
    return gson.fromJson(this, object : TypeToken<List<String>>() {}.type)
}
