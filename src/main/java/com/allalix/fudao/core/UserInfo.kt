/*
 * Read-only user properties, including the token, that implementers must supply.
 */
package com.allalix.fudao.core

interface UserInfo {
    val userId: String

    val token: String

    val isTeacher: Boolean

    val isVip: Boolean

    val nickname: String
}
