/*
 * A serializable result holding URL strings, which defaults to an empty list.
 */
package com.allalix.fudao.api.entity

import java.io.Serializable

data class KSUrlsData(val urls: List<String> = emptyList()) : Serializable
