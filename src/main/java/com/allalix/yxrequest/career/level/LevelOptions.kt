/*
 * Groups lists of Option under integer keys, in insertion order, using a LinkedHashMap.
 */
package com.allalix.yxrequest.career.level

import java.io.Serializable
import java.util.ArrayList
import java.util.LinkedHashMap

data class LevelOptions(var options: LinkedHashMap<Int, ArrayList<Option>> = linkedMapOf()) : Serializable
