/*
 * Wraps the list of recommended majors in one serializable result.
 */
package com.allalix.yxrequest.career.elective.entity

import java.io.Serializable
import java.util.ArrayList

/**
 * The list is a mutable java.util.ArrayList.
 */
data class RecommendResult(val recommend: ArrayList<Recommend>) : Serializable
