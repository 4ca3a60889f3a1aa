/*
 * Wraps one video source string, empty by default, in a Serializable value.
 */
package com.allalix.yxrequest.career.famous.entity

import java.io.Serializable

data class VideoUrl(
        val src: String = "") : Serializable
