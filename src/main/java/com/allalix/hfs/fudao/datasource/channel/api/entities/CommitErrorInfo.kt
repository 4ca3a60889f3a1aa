/*
 * Serializable value pairing an integer result code with a message string.
 */
package com.allalix.hfs.fudao.datasource.channel.api.entities

import java.io.Serializable

data class CommitErrorInfo(
        val res: Int,
        val msg: String
) : Serializable
