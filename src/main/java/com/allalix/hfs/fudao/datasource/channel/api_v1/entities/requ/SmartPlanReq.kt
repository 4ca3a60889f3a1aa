/*
 * Groups plan, module and chapter ids with position and type strings in one serializable value.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

/**
 * Every field has a default, so SmartPlanReq() gives type "beforeClass" and capsuleType
 * "syn_capsule".
 */
data class SmartPlanReq(
    val smartPlanId: String = "",
    val moduleId: Long = 0,
    val chapterId: Long = 0,
    val position: String = "",
    val type: String = "beforeClass",
    val capsuleType: String = "syn_capsule"
) : Serializable
