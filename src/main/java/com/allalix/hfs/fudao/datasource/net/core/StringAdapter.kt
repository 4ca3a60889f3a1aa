/*
 * Gson adapter that reads a JSON null as an empty string. A Kotlin null is still written as JSON
 * null, so null does not survive a read.
 */
package com.allalix.hfs.fudao.datasource.net.core

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Description: JSON 中为 null 的字符串字段读取为空字符串
 */
object StringAdapter:TypeAdapter<String>() {
    override fun read(reader: JsonReader): String {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return ""
        }
        else {
            // Numbers come back as their text, while a token such as an object or boolean makes
            // nextString throw.
            return reader.nextString()
        }
    }

    override fun write(writer: JsonWriter, value: String?) {
        if (value == null) {
            writer.nullValue()
            return
        }
       writer.value(value)
    }

}
