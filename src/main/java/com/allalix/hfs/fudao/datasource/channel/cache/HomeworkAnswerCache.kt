/*
 * Stores homework answers locally and maps each homework id to an answer id. Saving an answer
 * returns a Completable and reads return Flowables, looked up either per question within a chapter
 * or per PDF of a homework. Question details are saved through their own call.
 */
package com.allalix.hfs.fudao.datasource.channel.cache

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HomeworkAnswer
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HomeworkPdfDetail
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HomeworkQuestionDetail

import io.reactivex.Completable
import io.reactivex.Flowable

interface HomeworkAnswerCache {
    fun saveHomeworkAnswer(homeworkId: String, chapterId: Int, extraData: String, answer: HomeworkAnswer): Completable
    fun saveQuestionDetails(questions: List<HomeworkQuestionDetail>)
    fun getHomeworkAnswers(homeworkId: String): Flowable<List<HomeworkAnswer>>
    fun clearAnswers()

    fun getHomeworkAnswerId(homeworkId: String): Long

    /**
     * Sets the id that getHomeworkAnswerId later returns for this homework, while
     * getLatestAnswerId takes no homework id.
     */
    fun setHomeworkAnswerId(homeworkId: String, answerId: Long)
    fun getLatestAnswerId(): Long

    fun getQuestionAnswer(answerId: String, chapterId: Int, question: HomeworkQuestionDetail): Flowable<HomeworkAnswer>

    fun getPdfAnswer(homeworkId: String, pdf: HomeworkPdfDetail): Flowable<HomeworkAnswer>

    fun deleteAnswer(answerId: Long)

    fun updateQuestionAnswer(homeworkId: String, chapterId: Int, answer: HomeworkAnswer)
}
