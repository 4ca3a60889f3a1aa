/*
 * Wraps a serializable list of URL strings, which is empty when none are supplied.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class KSUrlsData(
    val urls: List<String> = emptyList()
) : Serializable
