/*
 * Pairs an id with an integer correction result; both default to empty or 0.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

data class SmartCorrect(
    val id: String = "",
    val result: Int = 0  // 批改结果
) : Serializable
