/*
 * Serializable response wrapping one integer version number.
 */
package com.allalix.fudao.api.entity

import java.io.Serializable

data class DispatchResp(
        val version: Int//版本号
) : Serializable
