/*
 * Serializable request holder for one integer notifyType, which has no default.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class NotifyParam(
        val notifyType: Int
) : Serializable
