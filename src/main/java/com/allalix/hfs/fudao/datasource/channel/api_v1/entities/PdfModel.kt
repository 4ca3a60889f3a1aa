/*
 * Serializable holder for an integer type, a long time and a url, each defaulting to zero or
 * empty.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class PdfModel(
        val type :Int = 0,
        val time :Long = 0,
        val url : String = ""
) :Serializable
