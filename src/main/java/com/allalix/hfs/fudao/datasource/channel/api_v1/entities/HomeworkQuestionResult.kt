/*
 * Carries one question's check result, keyed by id, as a serializable value.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class HomeworkQuestionResult(
        val id: String = "",
        var checkResult: Int ?= 4
): Serializable
