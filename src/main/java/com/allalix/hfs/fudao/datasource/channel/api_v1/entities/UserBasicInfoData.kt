/*
 * Carries profile fields for one user as an immutable, Java-serializable value; every field has a
 * default, so it can be built with no arguments.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * Only sex and grade are nullable, so a missing value stays distinct from zero; appStudentType
 * defaults to 1.
 */
data class UserBasicInfoData(val id: String = "" ,
                             val avatar:String="",
                             val name:String="",
                             val sex:Int?=null,
                             val grade:Int?=null,
                             val locale : String = "",
                             val schoolName:String="",
                             val appStudentType : Int = 1,
                             val familyName:String="",
                             val notify : List<Notify> = emptyList()) : Serializable
