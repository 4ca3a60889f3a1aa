/*
 * Serializable level and stage pair; level may be null.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class PeriodLevel(
        val level:Int? = null,//词课等级
        val period:Int = 0//年级阶段:1-小学,2-初中,3-高中
) :Serializable
