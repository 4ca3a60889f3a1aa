/*
 * Holds a difficulty total and an answer accuracy, which default to 1 and 0.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class DifficultyPartionBean(

        val difficulty: Int = 1,/*题目难度，各级别题目难度系数的和*/
        val accuracy: Float = 0F/*答题正确率*/
) : Serializable
