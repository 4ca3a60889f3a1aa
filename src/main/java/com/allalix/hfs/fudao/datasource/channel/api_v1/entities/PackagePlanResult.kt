/*
 * Wraps a total count together with a list of plan containers.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * Description 课程套餐列表结果
 */
data class PackagePlanResult(
        val total: Int = 0,
        val list: List<PackagePlanContainer> = emptyList()
): Serializable {
    /**
     * Declared in the body, so equals, hashCode, copy and toString ignore it; it starts at 0.
     */
    var serviceTime = 0L
}
