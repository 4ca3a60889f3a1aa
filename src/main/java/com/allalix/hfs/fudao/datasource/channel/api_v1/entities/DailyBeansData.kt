/*
 * Carries a single serializable count that defaults to zero.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class DailyBeansData(val count: Int = 0) : Serializable
