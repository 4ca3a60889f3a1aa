/*
 * Gson adapter for primitive boolean that reads JSON null as false instead of failing, and writes
 * null as JSON null or the value as given.
 */
package com.allalix.hfs.fudao.datasource.net.core

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.io.IOException

object BooleanAdapter : TypeAdapter<Boolean>() {

    @Throws(IOException::class)
    override fun read(reader: JsonReader): Boolean {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return false
        }
        // Any other token, such as the quoted string "true", makes nextBoolean throw.
        return reader.nextBoolean()
    }

    @Throws(IOException::class)
    override fun write(writer: JsonWriter, value: Boolean?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.value(value)
    }
}
