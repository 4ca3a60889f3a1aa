/*
 * Immutable, Serializable carrier of an action with school id and grade, all required.
 */
package com.allalix.yxrequest.operate

import java.io.Serializable

data class ActionLogReq(
        val action: String,
        val schoolId: String,
        val grade: String
) : Serializable
