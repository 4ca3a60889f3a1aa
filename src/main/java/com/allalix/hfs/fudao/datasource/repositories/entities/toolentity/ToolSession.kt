package com.allalix.hfs.fudao.datasource.repositories.entities.toolentity

import java.io.Serializable

/** The tutoring tool's app session: the session id and its access token. */
data class ToolSession(
    val id: String = "",
    val token: String = ""
) : Serializable
