/*
 * Groups a college, a major and their score and rank figures into one Serializable value for Gson
 * to build from JSON. The @SerializedName annotations bind the keys "[majors]" and
 * "enroll_forward" to majors and enrollForward, and every other property reads the key of its own
 * name.
 */
package com.allalix.yxrequest.career.simulationfill.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * majors, enrollForward and idx are var, so they can change after parsing. Data-class equals and
 * hashCode include them, so changing idx on an instance already held in a HashSet or used as a
 * HashMap key leaves it filed under its old hash. Serializing an instance also serializes major
 * and majors, so Major and MajorsBean must be Serializable too.
 */
data class CollegeInfo(@SerializedName("[majors]")
                       var majors: List<MajorsBean>?,
                       val archive_rank: String,
                       val archive_score: String,
                       val avg_rank: String,
                       val avg_score: String,
                       val batch: Int,
                       val batch_level: Int,
                       val batch_level_name: String,
                       val batch_name: String,
                       val category: Int,
                       val category_name: String,
                       val college: College?,
                       val data_year: Int,
                       @SerializedName("enroll_forward")
                       var enrollForward: String?,
                       val is_adjust: Boolean,
                       val major: Major,
                       val max_rank: String,
                       val max_score: String,
                       val min_rank: String,
                       val min_score: String,
                       val mnzy_batch_name: String,
                       val num: Int,
                       val rank: Int,
                       val score: String,
                       val major_group: String?,
                       var idx: Int) :Serializable
