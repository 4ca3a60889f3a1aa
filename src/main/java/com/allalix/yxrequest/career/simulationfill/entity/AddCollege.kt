/*
 * Serializable entry placing a college id at a position, with optional majors.
 */
package com.allalix.yxrequest.career.simulationfill.entity

import java.io.Serializable
import java.util.ArrayList

data class AddCollege(var position : Int,var collegeId : String,var majors : ArrayList<MajorsBean>?=null) : Serializable
