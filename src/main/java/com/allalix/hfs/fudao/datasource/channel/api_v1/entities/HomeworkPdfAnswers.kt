/*
 * Serializable record of one question's id and check result, defaulting to -1 and 4.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class HomeworkPdfAnswers(
        val id: Int = -1,
        val checkResult: Int = 4
) : Serializable
