package com.allalix.fudao.v3.api.entity

import java.io.Serializable

/**
 * 文件的 key 集合
 */
data class KSKeysParam(
    val keys: List<String>
):Serializable
