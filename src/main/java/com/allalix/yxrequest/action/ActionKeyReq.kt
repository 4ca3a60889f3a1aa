/*
 * Serializable holder of an action string and three other strings, each defaulting to empty.
 */
package com.allalix.yxrequest.action

import java.io.Serializable

data class ActionKeyReq(
        val action : String ="", val aid : String = "", val bid : String = "", val cid : String = ""
): Serializable
