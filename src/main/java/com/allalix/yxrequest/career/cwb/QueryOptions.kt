/*
 * Wraps a mutable list of Option values, empty by default, for serialization.
 */
package com.allalix.yxrequest.career.cwb

import java.io.Serializable
import java.util.ArrayList

data class QueryOptions(var options: ArrayList<Option> = arrayListOf()) : Serializable
