package com.allalix.hfs.fudao.datasource.channel.api.entities

import java.io.Serializable

/** A subject of a grade's subject classification; [sid] is the id the teacher lists filter by. */
data class Subject(
    val sid: Int = 0,
    val name: String = ""
) : Serializable
