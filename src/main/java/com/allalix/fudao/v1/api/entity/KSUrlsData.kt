package com.allalix.fudao.v1.api.entity

import java.io.Serializable

/**
 * 查询一组Key 对应的资源地址
 */

data class KSUrlsData(val urls: List<String> = emptyList()) : Serializable
