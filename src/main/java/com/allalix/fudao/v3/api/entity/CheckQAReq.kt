package com.allalix.fudao.v3.api.entity

import java.io.Serializable

//课程教师id
data class CheckQAReq(val teacher: String): Serializable
