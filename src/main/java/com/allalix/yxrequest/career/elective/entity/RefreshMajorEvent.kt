/*
 * Holds one mutable refresh flag that defaults to true.
 */
package com.allalix.yxrequest.career.elective.entity

import java.io.Serializable

/**
 * Separate from Refresh despite the same shape.
 */
data class RefreshMajorEvent(var refresh: Boolean = true) : Serializable
