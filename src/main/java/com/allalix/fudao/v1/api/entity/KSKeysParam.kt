package com.allalix.fudao.v1.api.entity

import java.io.Serializable

/**
 * Kss的资源的参数
 */

data class KSKeysParam(val keys: List<String>) : Serializable
