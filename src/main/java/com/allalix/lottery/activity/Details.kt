/*
 * Holds the details of one draw and can be serialized as a whole. The list fields start as empty
 * lists, the numeric fields start at zero and the string fields start empty.
 */
package com.allalix.lottery.activity

import java.io.Serializable

/**
 * drawStatus has no default value, so every constructor call must pass it, even if that value is
 * null.
 */
data class Details(
    var drawStatus: DrawStatus?,
    var covers: ArrayList<String> = ArrayList(),
    var prizes: ArrayList<Prizes> = ArrayList(),
    var drawTime: Long = 0,
    var serverTime: Long = 0,
    var receiveExpireTime: Long = 0,
    var joinedUserCount: Int = 0,
    var joinedUsers: ArrayList<String> = ArrayList(),
    var drawUsers: ArrayList<DrawUsers> = ArrayList(),
    var tasks: ArrayList<Tasks> = ArrayList(),
    var nextDrawId: String = "",
    var receiveProgressType: Int = 0,
    var target: String = "",
    var miniProgramId: String = "",
    var miniProgramParam: String = ""
) : Serializable
