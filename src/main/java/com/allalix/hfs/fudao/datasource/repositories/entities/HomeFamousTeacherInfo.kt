/*
 * Serializable teacher profile whose fields all have defaults, so an instance can be built with no
 * arguments.
 */
package com.allalix.hfs.fudao.datasource.repositories.entities

import java.io.Serializable

/**
 * bigPic and icon alone are var, defaulting to 0, so they can be assigned after construction.
 */
data class HomeFamousTeacherInfo(val teacherId: String = "", val teacherName: String = "",
                                 val teacherRank: String = "",val teachAge: String = "" ,
                                 val teacherScore: String = "" , val tutorCount: String = "",
                                 val goodAtFirst: String = "" , val goodAtSecond: String = "",
                                 val goodAtThird: String = "" , val subject: List<String> = listOf(),
                                 val special: String = "" , val introduction: String = "", var bigPic:Int =
                                         0, var icon: Int = 0) : Serializable
