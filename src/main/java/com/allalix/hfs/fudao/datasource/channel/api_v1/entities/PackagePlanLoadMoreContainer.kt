/*
 * Groups a mode with its books and a String-keyed map of point snapshots; it is Serializable but
 * not Parcelable.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class PackagePlanLoadMoreContainer(
        val mode: String = "",
        val books: List<Book> = emptyList(),
        val pointMap: HashMap<String, PointSnapshot> = HashMap()
) :Serializable
