/*
 * Holds a numeric version and its name, which Gson reads from the version_name key.
 */
package com.allalix.yxrequest.career.famous.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Versions(var version: Int = 0,
                    @SerializedName("version_name") var versionName: String? = "") : Serializable
