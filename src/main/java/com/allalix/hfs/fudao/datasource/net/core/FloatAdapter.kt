/*
 * Gson adapter for primitive float that reads JSON null as 0f and writes a null value as JSON
 * null.
 */
package com.allalix.hfs.fudao.datasource.net.core

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.io.IOException

object FloatAdapter : TypeAdapter<Float>() {

    @Throws(IOException::class)
    override fun write(writer: JsonWriter, f: Float?) {
        if (f == null) {
            writer.nullValue()
            return
        }
        // Casting to Number picks the JsonWriter.value(Number) overload.
        writer.value(f as Number)
    }

    @Throws(IOException::class)
    override fun read(reader: JsonReader): Float {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return 0f
        }
        // The value is read as a double and then narrowed, so 0.1 becomes the nearest float, and a
        // value beyond float range becomes infinity.
        return java.lang.Float.valueOf(reader.nextDouble().toFloat())
    }
}
