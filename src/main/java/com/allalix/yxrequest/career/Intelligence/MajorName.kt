/*
 * Gson model wrapping one name string, empty when absent.
 */
package com.allalix.yxrequest.career.Intelligence

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class MajorName(@SerializedName("name") var name: String=""):Serializable
