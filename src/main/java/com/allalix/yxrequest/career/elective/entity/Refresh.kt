/*
 * Holds one mutable refresh flag that defaults to true.
 */
package com.allalix.yxrequest.career.elective.entity

import java.io.Serializable

/**
 * Equality compares only the flag.
 */
data class Refresh(var refresh: Boolean = true) : Serializable
