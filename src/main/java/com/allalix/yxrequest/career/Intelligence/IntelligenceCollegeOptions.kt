/*
 * Wraps the JSON "options" object for Gson deserialization.
 */
package com.allalix.yxrequest.career.Intelligence

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The default is an empty Options, kept when the key is absent.
 */
data class IntelligenceCollegeOptions(@SerializedName("options")
var options: Options = Options()) : Serializable
