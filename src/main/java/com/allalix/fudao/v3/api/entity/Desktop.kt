package com.allalix.fudao.v3.api.entity

import java.io.Serializable

/**
 * @property maxWidth 白板最大宽度
 * @property maxHeight 白板最大高度
 * @property maxPage 最大页数
 */
data class Desktop(
        val maxWidth: Int,
        val maxHeight: Int,
        val maxPage:Int
): Serializable
