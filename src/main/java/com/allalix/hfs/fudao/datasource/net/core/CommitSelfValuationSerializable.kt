/*
 * Serializes CommitSelfValuation through DefaultGson: the object is written to a JSON string and
 * parsed back into a JsonElement, and the type and context arguments are not used.
 */
package com.allalix.hfs.fudao.datasource.net.core

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CommitSelfValuation
import java.lang.reflect.Type

/**
 * 序列化
 */
class CommitSelfValuationSerializable : JsonSerializer<CommitSelfValuation?> {
    override fun serialize(valuation: CommitSelfValuation?, type: Type?, context: JsonSerializationContext?): JsonElement {
        if (valuation != null) {
            // No adapter for this type is registered on DefaultGson, so the call uses Gson's
            // reflective field mapping.
            val gson = DefaultGson.instance
            val json = gson.toJson(valuation)
            return JsonParser().parse(json)
        }
        return JsonParser().parse("")
    }


}
