/*
 * Serializable record of two Longs, two Strings, plus nullable e and u, both defaulting to null.
 */
package com.allalix.yxrequest.action

import java.io.Serializable

data class UserBehavior(
        val s:Long, val t : Long, val b : String,
        val p : String,val e: Any? = null, val u : String? = null
):Serializable
