/*
 * Declares the homework operations: listing and paging homework, loading question and PDF details,
 * fetching and saving answers, reading reports and basis info, and submitting task results. Most
 * reads return RxJava Flowables of HfsResult envelopes, while answers come back bare and
 * saveAnswer is a Completable. Some calls hold state between calls: question details can be set
 * and read back, a current id and per-homework task ids are stored, and reset() is declared
 * alongside them.
 */
package com.allalix.hfs.fudao.datasource.repositories

import com.allalix.base.Pagination
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HomeworkAnswer
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HomeworkBasisInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HomeworkItem
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HomeworkPdfDetail
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HomeworkQuestionDetail
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HomeworkReport
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TaskResult
import io.reactivex.Completable
import io.reactivex.Flowable

interface HomeworkDataSource {
    fun getHomeworkItems(pageIndex: Int?): Flowable<HfsResult<List<HomeworkItem>>>
    fun getPdfAnswer(homeworkId: String, pdfDetail: HomeworkPdfDetail): Flowable<HomeworkAnswer>
    fun getAnswerByQuestion(homeworkId: String, questionNo: Int, detail: HomeworkQuestionDetail): Flowable<HomeworkAnswer>
    fun getQuestionDetails(homeworkId: String, cache: String): Flowable<HfsResult<List<HomeworkQuestionDetail>>>

    fun getQuestionDetailList(homeworkId: String): Flowable<HfsResult<List<HomeworkQuestionDetail>>>
    fun setQuestionDetails(list: List<HomeworkQuestionDetail>)

    /**
     * Returns Unit rather than a Completable, so, unlike saveAnswer below, it gives the caller no
     * completion or error signal to subscribe to.
     */
    fun saveAnswerLocally(homeworkId: String, questionNo: Int, answer: HomeworkAnswer)
    fun saveAnswer(homeworkId: String, questionNo: Int, cache: String, answer: HomeworkAnswer): Completable
    fun getAnswers(homeworkId: String): Flowable<List<HomeworkAnswer>>

    /**
     * 获取某份作业的反馈
     */
    fun getHomeworkReport(homeworkId: String): Flowable<HfsResult<HomeworkReport>>

    /**
     * Answers synchronously with a Long instead of through a Flowable.
     */
    fun getHomeworkCount(homeworkId: String): Long

    /**
     * 获取未完成作业列表
     */
    fun getPendingPage(): Pagination<HomeworkItem>

    /**
     * 获取已完成
     */
    fun getHomeworkPage(): Pagination<HomeworkItem>

    fun getBasisInfo(homeworkId: String): Flowable<HfsResult<HomeworkBasisInfo>>

    /**
     * 获取考试PDF
     */
    fun getPdfDetail(homeworkId: String): Flowable<HfsResult<HomeworkPdfDetail>>

    fun reset()

    /**
     * The current id is a Long, while the other homework calls take the id as a String.
     */
    fun getCurrentId(): Long

    fun setHomeworkId(id: Long)

    fun setTaskId(homeworkId: String, taskId: Long)

    fun getTaskResults(homeworkId: String, taskId: Long, position: Int, taskResults: List<Any>): Flowable<HfsResult<List<TaskResult>>>

    fun submitTasks(homeworkId: String, timestamp: Long, taskResults: List<Any>): Flowable<HfsResult<Any>>
}
