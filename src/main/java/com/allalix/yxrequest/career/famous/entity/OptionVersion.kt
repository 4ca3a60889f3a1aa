/*
 * Serializable version entry with a number defaulting to -1, listed by OptionType and
 * OptionSubject.
 */
package com.allalix.yxrequest.career.famous.entity

import java.io.Serializable

data class OptionVersion(
        var version: Int = -1,

        var version_name: String = "")
    : Serializable {
}
