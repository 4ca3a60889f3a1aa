/*
 * Serializable holder for one integer result stored in the commentres field.
 */
package com.allalix.hfs.fudao.datasource.channel.api.entities

import java.io.Serializable

data class CommitStuComment(
        val commentres: Int
) : Serializable
