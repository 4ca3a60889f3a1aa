/*
 * Serializable search totals for packs, sections and teachers, each defaulting to zero.
 */
package com.allalix.yxrequest.career.famous.entity

import java.io.Serializable

data class SearchResult(
        val total_pack: Long = 0,
        val total_section: Long = 0,
        val total_teacher: Long = 0
) : Serializable
