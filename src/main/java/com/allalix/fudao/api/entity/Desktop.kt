/*
 * Serializable blackboard limits: maximum width, maximum height and maximum page count, all Int.
 */
package com.allalix.fudao.api.entity

import java.io.Serializable

data class Desktop(
        //黑板最大宽度
        val maxWidth: Int,
        //黑板最大高度
        val maxHeight: Int,
        //最大页数
        val maxPage: Int
) : Serializable
