package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

/**
 * Both fields are nullable and default to null, so either may be left unset.
 */
data class WeakKnowledgeParam(
        val shareUserInfoId: String? = null,
        val subject: String? = null
) : Serializable
