/*
 * Gson-mapped serializable record of one result: a nullable CollegeInfo list plus String and Int
 * fields. Only zyNum can be reassigned after construction; every other property is read-only.
 */
package com.allalix.yxrequest.career.simulationfill.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

/**
 * Gson reads the list from the literal JSON key "[colleges]", not "colleges", and leaves it null
 * when that key is absent.
 */
data class SimulationFillResult(@SerializedName("[colleges]")
                                val colleges: ArrayList<CollegeInfo>?,
                                val _id: String,
                                val category: Int,
                                val category_name: String,
                                val create_time: String,
                                val score: String,
                                val rank: String,
                                val user_id: String,
                                val subjects: String,
                                val subjects_zh: String,
                                var zyNum: Int): Serializable
