/*
 * Holds one practice record as an immutable value: identifiers, subject and grade text, score,
 * accuracy and timing figures, and lists of nested entries. Every property has a default, so an
 * absent value falls back to an empty string, zero or an empty list instead of null.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * Java serialization of an instance also writes the four lists, so their element types must be
 * serializable too; examType defaults to 1, not 0.
 */
data class SmartPractice(val id:String = "",
                         val name:String = "",
                         val moduleId:Long = 0L,
                         val chapterId:Long = 0L,
                         val subject:String = "",
                         val grade:String = "",
                         val difficulty:Int = 0,
                         val totalScore:Float = 0f,
                         val userScore:Float = 0f,
                         val respondenceTime:Long = 0L,
                         val duration:Long = 0L,
                         val myAccuracy:Float = 0f,
                         val averageAccuracy:Float = 0f,
                         val examType:Int = 1,
                         val knowledge:List<KnowledgeStarBean> = emptyList(),
                         val questionType:List<QuestionTypeBean> = emptyList(),
                         val difficultyAccuracy:List<DifficultyPartionBean> = emptyList(),
                         val lastAnswerQuestion:String = "",
                         val questions:List<QuestionBp> = emptyList()
                         ): Serializable
