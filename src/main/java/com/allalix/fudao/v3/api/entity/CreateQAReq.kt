package com.allalix.fudao.v3.api.entity

import java.io.Serializable

//课程学生id
data class CreateQAReq(val student: String): Serializable
