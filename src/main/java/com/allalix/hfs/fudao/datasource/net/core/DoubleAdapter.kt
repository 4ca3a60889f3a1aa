/*
 * Gson adapter for primitive double that reads JSON null as 0.0 and writes a null value as JSON
 * null.
 */
package com.allalix.hfs.fudao.datasource.net.core

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.io.IOException

object DoubleAdapter : TypeAdapter<Double>() {

    @Throws(IOException::class)
    override fun write(writer: JsonWriter, d: Double?) {
        if (d == null) {
            writer.nullValue()
            return
        }
        writer.value(d)
    }

    @Throws(IOException::class)
    override fun read(reader: JsonReader): Double {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return 0.0
        }
        // nextDouble also accepts a quoted number such as "2.5", while NaN or infinity throw
        // unless the reader is lenient.
        return reader.nextDouble()
    }
}
