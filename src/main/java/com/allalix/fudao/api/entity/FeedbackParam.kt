/*
 * Serializable feedback payload holding a session ID, integer question codes, an optional
 * description and optional screenshot strings.
 */
package com.allalix.fudao.api.entity

import java.io.Serializable

data class FeedbackParam(
    val sessionID:Int = 0,
    val questions:List<Int> = listOf(), // 反馈项问题
    val description:String? = null, // 课程问题描述
    val screenshots:List<String> ? = null,
    val origin:String = ""
): Serializable
