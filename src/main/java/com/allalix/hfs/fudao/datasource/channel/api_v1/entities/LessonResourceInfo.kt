/*
 * Records which preview and review resources one subject enables; serializable.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * Every flag defaults to true, so any omitted flag leaves that resource enabled.
 */
data class LessonResourceInfo(val subject: String = "",
                                  val previewCourseware: Boolean = true,
                                  val previewVideo: Boolean = true,
                                  val previewCard: Boolean = true,
                                  val reviewVideo: Boolean = true,
                                  val reviewCard: Boolean = true,
                                  val reviewNote: Boolean = true) : Serializable
