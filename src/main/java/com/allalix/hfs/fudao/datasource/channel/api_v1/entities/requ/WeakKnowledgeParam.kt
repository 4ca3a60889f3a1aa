package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

/**
 * Every field is nullable and defaults to null, so any may be left unset.
 */
data class WeakKnowledgeParam(
        val shareUserInfoId: String? = null,
        val subject: String? = null,
        val includeSubject: String? = null
) : Serializable
