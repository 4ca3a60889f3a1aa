/*
 * Groups a name with grade and subject numbers; all three are required.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

data class OrderFreeParam(val name: String, val grade: Int, val subject: Int) : Serializable
