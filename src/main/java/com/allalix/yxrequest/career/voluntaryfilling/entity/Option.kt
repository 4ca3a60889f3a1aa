/*
 * Serializable id-name pair whose toString returns only the name, dropping the id.
 */
package com.allalix.yxrequest.career.voluntaryfilling.entity

import java.io.Serializable

data class Option(var id: Int = 0, var name: String = "") : Serializable {
    override fun toString(): String {
        return name
    }
}
