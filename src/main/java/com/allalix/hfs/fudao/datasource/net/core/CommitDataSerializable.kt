/*
 * Serializes CommitData with DefaultGson: the object is written to a JSON string, which is parsed
 * back into the tree Gson expects, so the context argument is ignored.
 */
package com.allalix.hfs.fudao.datasource.net.core

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.CommitData
import java.lang.reflect.Type

/**
 * 序列化提交数据
 */
class CommitDataSerializable : JsonSerializer<CommitData?> {
    override fun serialize(data: CommitData?, type: Type?, context: JsonSerializationContext?): JsonElement {
        if (data != null) {
            // DefaultGson registers no adapter for CommitData, so this call does not come back
            // into this serializer.
            val gson = DefaultGson.instance
            val json = gson.toJson(data)
            return JsonParser().parse(json)
        }
        return JsonParser().parse("")
    }


}
