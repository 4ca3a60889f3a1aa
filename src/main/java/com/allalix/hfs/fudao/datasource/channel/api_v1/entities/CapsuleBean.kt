/*
 * Serializable value object for one capsule; every field has a default, so Kotlin also emits a
 * no-argument constructor.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class CapsuleBean(
    val name: String = "",
    val id: String = "",
    val updateTime: Long = 0L,
    val status: Int = 0,
    val type: Int = 0,
    val capsuleType: String = "同步学习胶囊"
) : Serializable
