/*
 * Gives primitive long the same null-to-zero handling: null reads as 0L, and a null value is
 * written as JSON null.
 */
package com.allalix.hfs.fudao.datasource.net.core

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.io.IOException

object LongAdapter : TypeAdapter<Long>() {

    @Throws(IOException::class)
    override fun write(writer: JsonWriter, l: Long?) {
        if (l == null) {
            writer.nullValue()
            return
        }
        writer.value(l.toLong())
    }

    @Throws(IOException::class)
    override fun read(reader: JsonReader): Long {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return 0L
        }
        // nextLong also parses quoted digits, but non-integral values such as 1.5 throw
        // NumberFormatException.
        return reader.nextLong()
    }
}
