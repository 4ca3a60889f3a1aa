/*
 * Deserializes StudentInfo leniently. A JSON object goes through its own plain Gson, which does
 * not re-enter this deserializer. Any other element, such as an array or string, yields a default
 * StudentInfo.
 */
package com.allalix.hfs.fudao.datasource.net.core

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.allalix.hfs.fudao.datasource.channel.api.entities.StudentInfo
import java.lang.reflect.Type

class StudentInfoSerializable : JsonDeserializer<StudentInfo> {

    val gson = Gson()

    override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext?): StudentInfo {
        return if (json.isJsonObject) gson.fromJson(json, StudentInfo::class.java) else StudentInfo()
    }

}
