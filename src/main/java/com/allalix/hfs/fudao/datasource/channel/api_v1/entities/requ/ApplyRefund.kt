/*
 * Refund request carrying selected tag reasons and a free-text reason, both empty by default.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

data class ApplyRefund(val tagReasons: List<String> = emptyList(),
                       val reason: String = "") : Serializable
