/*
 * Serializable holder of the wxBind flag, which is false by default.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class BindStat(
        val wxBind: Boolean = false
): Serializable
