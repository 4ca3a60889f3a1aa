/*
 * Serializable holder for a list of URL strings, which is an empty list when none are given.
 */
package com.allalix.fudao.v4.api.entity

import java.io.Serializable

data class KSUrlsData(
    val urls: List<String> = emptyList()
) : Serializable
