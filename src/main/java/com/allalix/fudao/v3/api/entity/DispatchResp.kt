package com.allalix.fudao.v3.api.entity

import java.io.Serializable

/**
 * @property version 版本号
 */
data class DispatchResp(
        val version: Int
): Serializable
