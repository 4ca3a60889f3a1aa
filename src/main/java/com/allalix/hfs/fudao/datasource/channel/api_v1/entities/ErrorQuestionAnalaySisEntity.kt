/*
 * Holds one error question's analysis with a default for every field, so it can be built without
 * arguments; as a Serializable class, its nested types must also be serializable for Java
 * serialization to succeed.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class ErrorQuestionAnalaySisEntity(val id: String = "",
                                        val mistakeName: String = "第一次课程作业（1012数学）作业错题",
                                        val sourceType: String = "exam",
                                        val questionStyle: Int = 3,
                                        var questionSource:Int=3,
                                        var studentAnswers: ArrayList<String> = arrayListOf(),
                                        var question:KbQuestion= KbQuestion(),
                                        val customQuestion: CustomQuestion = CustomQuestion(),
                                        val hfsQuestion: HFSQuestion = HFSQuestion(),
                                        val knowledge: Knowledge = Knowledge()/*认知分析*/):Serializable
