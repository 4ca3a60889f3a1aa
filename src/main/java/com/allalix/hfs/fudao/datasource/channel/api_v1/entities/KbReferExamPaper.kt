package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/** An exam paper a knowledge-base question was taken from. */
data class KbReferExamPaper(val id: Long = 0, val name: String = "") : Serializable
