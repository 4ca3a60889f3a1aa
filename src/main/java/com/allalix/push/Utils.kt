package com.allalix.push

import org.json.JSONException
import org.json.JSONObject

object Utils {

    /** This text parsed as a JSON object; null when it is null, blank or not an object. */
    @JvmName("toJsonObject")
    fun String?.toJsonObject(): JSONObject? {
        if (this.isNullOrBlank()) {
            return null
        }
        return try {
            JSONObject(this)
        } catch (e: JSONException) {
            null
        }
    }
}
