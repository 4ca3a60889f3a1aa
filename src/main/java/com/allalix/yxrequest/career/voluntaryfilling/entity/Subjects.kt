/*
 * Pairs an en and a zh label; toString returns only zh, so that is what gets displayed.
 */
package com.allalix.yxrequest.career.voluntaryfilling.entity

import java.io.Serializable

data class Subjects(var en: String, var zh: String) : Serializable {
    override fun toString(): String {
        return zh
    }
}
