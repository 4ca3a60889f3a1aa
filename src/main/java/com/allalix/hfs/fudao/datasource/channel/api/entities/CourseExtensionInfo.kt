/*
 * Serializable course record read by Gson; most JSON keys match their property names, and only
 * totalTime is renamed to timeTotal.
 */
package com.allalix.hfs.fudao.datasource.channel.api.entities

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Gson sets fields by reflection, so a key missing from the JSON can leave a non-null String
 * property holding null at runtime.
 */
data class CourseExtensionInfo(
        @SerializedName("needPayDoudou")
        val needPayDoudou: Boolean,
        @SerializedName("totalTime")
        val timeTotal: Long,
        @SerializedName("student")
        val student: String,
        @SerializedName("teacher")
        val teacher: String,
        @SerializedName("studentName")
        val studentName: String,
        @SerializedName("studentFamilyName")
        val studentFamilyName: String,
        @SerializedName("teacherName")
        val teacherName: String,
        @SerializedName("teacherFamilyName")
        val teacherFamilyName: String
) : Serializable
