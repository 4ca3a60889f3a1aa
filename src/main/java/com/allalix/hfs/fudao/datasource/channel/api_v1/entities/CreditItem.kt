package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * Credits earned today for one task: the task's operation code (2001 praised, 2002 thanked the teacher, 2003 class
 * time, 2004 rated the teacher), how often it was done and the credits it gave.
 */
data class CreditItem(
        val operation: String = "",
        val count: Int = 0,
        val creditSum: Int = 0
) : Serializable
