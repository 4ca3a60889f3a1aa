/*
 * Pairs an integer id with a name, each defaulting to zero or empty.
 */
package com.allalix.yxrequest.career.level

import java.io.Serializable

data class Option(var id: Int = 0, var name: String = "") : Serializable
