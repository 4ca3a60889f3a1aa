/*
 * Room type converters that store a list of CommitAnswerInfo as a JSON string column and read it
 * back, creating a new Gson instance on each call.
 */
package com.allalix.hfs.fudao.datasource.channel.db.entities

import android.arch.persistence.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * 学生提交的答案,由于使用Room，所以使用TypeConverters将其存在数据库中为Json。
 */

class AnswerInfoConverters{
    @TypeConverter
    fun stringToObject(value: String): List<CommitAnswerInfo> {
        // The anonymous TypeToken subclass keeps the element type, which erasure would otherwise
        // lose, so Gson builds CommitAnswerInfo objects instead of maps.
        val listType = object : TypeToken<List<CommitAnswerInfo>>() {
        }.type
        return Gson().fromJson<List<CommitAnswerInfo>>(value, listType)
    }

    @TypeConverter
    fun answerListToString(list: List<CommitAnswerInfo>): String {
        return Gson().toJson(list)
    }
}
