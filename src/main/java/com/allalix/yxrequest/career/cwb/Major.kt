/*
 * Holds a single mutable count, zero by default, as a serializable value.
 */
package com.allalix.yxrequest.career.cwb

import java.io.Serializable

data class Major(var count: Int = 0) : Serializable
