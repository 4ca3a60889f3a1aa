/*
 * Mutable holder for a position and a MajorsBean list, both of which must be passed; copy() shares
 * the same list.
 */
package com.allalix.yxrequest.career.simulationfill.entity

import java.io.Serializable
import java.util.ArrayList

data class RefreshMajorEvent(var position: Int, var majors: ArrayList<MajorsBean>): Serializable
