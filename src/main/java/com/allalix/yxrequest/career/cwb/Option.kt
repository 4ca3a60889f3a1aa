/*
 * A serializable pairing of an id and a name, whose toString returns only the name and omits the
 * id.
 */
package com.allalix.yxrequest.career.cwb

import java.io.Serializable

data class Option(var id: String = "", var name: String = "") : Serializable {
    override fun toString(): String {
        return name
    }
}
