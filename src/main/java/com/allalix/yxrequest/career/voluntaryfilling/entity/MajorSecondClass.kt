/*
 * Wraps a mutable list of SecondClass entries in one serializable value.
 */
package com.allalix.yxrequest.career.voluntaryfilling.entity

import java.io.Serializable

data class MajorSecondClass(val  secondClass:ArrayList<SecondClass>):Serializable
