/*
 * Serializable holder for an invitation code and its short message, both defaulting to empty
 * strings.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class InvitationCodeData(
    val inivtationCode: String = "",
    val invitationShortMsg: String = ""
) : Serializable
