/*
 * Serializable named book holding its Point list, which is empty by default.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class Book(
        val name: String = "",
        val points: List<Point> = listOf()
) : Serializable
