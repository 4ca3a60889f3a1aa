/*
 * Serializable wrapper around a list of UserBehavior records, empty by default.
 */
package com.allalix.yxrequest.action

import java.io.Serializable

data class BsReq(
        val bs : List<UserBehavior> = listOf()
):Serializable
