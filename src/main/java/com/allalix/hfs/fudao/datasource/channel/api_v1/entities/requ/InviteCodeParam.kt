/*
 * Serializable request that wraps a single invite code string.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

data class InviteCodeParam(
        val inviteCode: String
) : Serializable
