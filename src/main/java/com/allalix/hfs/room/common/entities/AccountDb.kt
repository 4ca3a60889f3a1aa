/*
 * Room row in account_table keyed by the non-null userId; every other column may be null, and
 * Serializable lets rows be Java-serialized.
 */
package com.allalix.hfs.room.common.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity(tableName = "account_table")
data class AccountDb(
    var account: String? = null,
    var password: String? = null,
    var time: Long? = null,
    var isLogin: Boolean? = null,
    var loginType: Int? = null,
    var unionId: String? = null,
    @PrimaryKey
    var userId: String) : Serializable
