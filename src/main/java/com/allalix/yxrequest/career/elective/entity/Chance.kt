/*
 * Wraps a single integer chance value in a serializable data class.
 */
package com.allalix.yxrequest.career.elective.entity

import java.io.Serializable

data class Chance(val chance: Int): Serializable
