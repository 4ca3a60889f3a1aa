/*
 * Serializable request in which every field has a default, so it can be built with no arguments.
 */
package com.allalix.yxrequest.lives.request

import java.io.Serializable

/**
 * Only start, limit and cid are val; every other field can be reassigned after construction.
 */
data class PopReq(
        var appId: String = "",
        var appVersion: String = "",
        var systemVersion: String = "",
        var userid: String = "",
        var project_id: String = "",
        var slot_id: String = "",
        var user_tag: String = "",
        var grade: String = "",
        var schoolid: String = "",
        val start: Int = 0,
        val limit: Int = 12,
        val cid: String = "sy_tc"
) : Serializable
