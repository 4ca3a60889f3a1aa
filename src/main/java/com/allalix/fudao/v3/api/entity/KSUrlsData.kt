package com.allalix.fudao.v3.api.entity

import java.io.Serializable

/**
 * 播放 url 集合
 */
data class KSUrlsData(
    val urls: List<String>  = emptyList()
):Serializable
