/*
 * Immutable, serializable bundle of a user's name, numeric role, avatar, staff id and username.
 */
package com.allalix.hfs.fudao.datasource.repositories.entities.toolentity

import java.io.Serializable

data class UserEasyInfo(
    val name: String,
    val role: Int,
    val avatar: String,
    val staffId: String,
    val username: String
): Serializable
