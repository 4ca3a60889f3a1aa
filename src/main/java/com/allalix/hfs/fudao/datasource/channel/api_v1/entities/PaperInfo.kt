/*
 * Serializable metadata for one paper, with text fields empty, view_times 0 and index -1 by
 * default.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * index is the only var, so it can change after construction, and since it is a constructor
 * property, equals and hashCode include it.
 */
data class PaperInfo(
        val id: String = "",
        val ctime: String = "",
        val grade: String = "",
        val name: String = "",
        val period: String = "",
        val subject: String = "",
        val province:String = "",
        val city:String = "",
        val type:String = "",
        val view_times:Int = 0,
        val from_year:String = "",
        val to_year:String = "",
        val from:String = "",
        val year:String = "",
        var index: Int = -1
) : Serializable {
}
