/*
 * Serializable question description with optional nested question variants and mutable picture,
 * category and exam-method knowledge fields.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class QuestionDetail(
    val id: String = "",
    var questionPic: String = "",
    val type: Int = 1,
    val difficulty: Int = 1,
    val teachingTip: String = "",
    val categoryId: String? = null,
    var category: String = "",
    val knowledgeNames: List<String> = listOf(),
    val answerAnalysisPic: String? = "",
    val analysis: String? = "",
    val style: Int? = null,
    val question: KbQuestion? = null,
    val customQuestion: CustomQuestion? = null,
    val hfsQuestion: HFSQuestion? = null,
    var examMethodKnowledgeName: String = "",
    var examMethodKnowledgeContent: String = "",
    var examMethodKnowledgeImage: String = ""
) : Serializable {
    /**
     * These position and type fields sit in the class body, so Kotlin leaves them out of the
     * generated equals, hashCode, copy, toString and componentN functions.
     */
    var index = 0
    var listIndex = 0
    var qid: Int = 0
    /**
     * The annotation is source-only, so any Int still compiles here.
     */
    @QuestionDetailTypeDef
    var isPractice: Int = QuestionDetailTypeDef.EXAMPLE
}
