/*
 * Serializable name and code pair, both defaulting to empty strings.
 */
package com.allalix.yxrequest.career.simulationfill.entity

import java.io.Serializable

data class MajorsBean (
        var name:String="",
        var code:String=""
):Serializable
