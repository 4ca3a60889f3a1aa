/*
 * Gson adapter for primitive int that turns a JSON null into 0 on read and writes a null value as
 * JSON null.
 */
package com.allalix.hfs.fudao.datasource.net.core

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.io.IOException

object IntAdapter : TypeAdapter<Int>() {

    @Throws(IOException::class)
    override fun write(writer: JsonWriter, integer: Int?) {
        if (integer == null) {
            writer.nullValue()
            return
        }
        writer.value(integer.toInt())
    }

    @Throws(IOException::class)
    override fun read(reader: JsonReader): Int {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return 0
        }
        // nextInt accepts quoted numbers, but a value such as 1.5, or one outside int range,
        // throws NumberFormatException.
        return reader.nextInt()
    }
}
