/*
 * Declares task operations, where each call emits a TaskResult or CreditItem wrapped in HfsResult
 * through a Flowable.
 */
package com.allalix.hfs.fudao.datasource.repositories

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CreditItem
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TaskResult

import io.reactivex.Flowable

/**
 * 任务
 */
interface TaskDataSource {
    // 获取任务详情 // 获取全部任务
    fun getTaskResult(): Flowable<HfsResult<TaskResult>>

    fun getCreditItems(tcodes: List<String>): Flowable<HfsResult<List<CreditItem>>>

    /**
     * Implementations cannot override the default, so an omitted tcode is always sent as an empty
     * string.
     */
    fun triggerFinishClassTask(tcode: String = ""): Flowable<HfsResult<CreditItem>>

    /**
     * As with triggerFinishClassTask, an omitted sessionId is an empty string.
     */
    fun getCurrentTask(sessionId: String = ""): Flowable<HfsResult<TaskResult>>

    fun startTask(taskId: String): Flowable<HfsResult<TaskResult>>

    fun submitTask(taskId: String): Flowable<HfsResult<TaskResult>>

    /**
     * Unlike startTask and submitTask, which take a taskId, this one takes a categoryId.
     */
    fun finishTask(categoryId: String): Flowable<HfsResult<TaskResult>>
}
