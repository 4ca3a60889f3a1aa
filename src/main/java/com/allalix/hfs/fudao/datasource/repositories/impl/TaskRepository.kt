package com.allalix.hfs.fudao.datasource.repositories.impl

import com.allalix.hfs.fudao.datasource.channel.api_v1.TaskService
import com.allalix.hfs.fudao.datasource.channel.api_v1.UserCenterService
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CreditItem
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TaskResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.TaskData
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.TaskParams
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.filterMapWithDefault
import com.allalix.hfs.fudao.datasource.repositories.TaskDataSource
import io.reactivex.Flowable
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * Both services default to instances from the Kodein container, so the no-argument constructor
 * needs those bindings to exist. Callers can pass their own services.
 */
class TaskRepository(
        val userCenterService: UserCenterService = kodeinConfig().direct.instance(),
        val taskService: TaskService = kodeinConfig().direct.instance()
) : TaskDataSource {
    override fun triggerFinishClassTask(sessionId: String): Flowable<HfsResult<CreditItem>> {
        // The default given to filterMapWithDefault is a CreditItem for task "2003" with zero
        // credit and zero times; an answer with data passes its CreditItem through as it is.
        return taskService.finishClassTask(sessionId)
                .filterMapWithDefault(CreditItem(operation = "2003", creditSum = 0, count = 0), mapper = { it.data!! })
    }

    override fun getCurrentTask(sessionId: String): Flowable<HfsResult<TaskResult>> {
        return triggerTask("2008", sessionId)
    }

    override fun submitTask(sessionId: String): Flowable<HfsResult<TaskResult>> {
        return triggerTask("2004", sessionId)
    }

    override fun finishTask(sessionId: String): Flowable<HfsResult<TaskResult>> {
        return triggerTask("2001", sessionId)
    }

    override fun startTask(sessionId: String): Flowable<HfsResult<TaskResult>> {
        return triggerTask("2002", sessionId)
    }

    override fun getCreditItems(tasks: List<String>): Flowable<HfsResult<List<CreditItem>>> {
        // joinToString with no separator uses ", ", so ["a", "b"] is sent as "a, b", with a space
        // after the comma.
        return userCenterService.getTodayCreditInfo(tasks.joinToString(transform = { it }))
    }

    override fun getTaskResult(): Flowable<HfsResult<TaskResult>> {
        return triggerTask("2007", "")
    }

    /**
     * All task operations go through here, with the code and session id wrapped in TaskParams and
     * TaskData. getTaskResult passes an empty session id. Only the first
     * TaskResult of the list is kept. A null or empty list gives an unfinished TaskResult.
     */
    private fun triggerTask(taskCode: String, sessionId: String): Flowable<HfsResult<TaskResult>> {
        return taskService.executeTaskOperation(TaskParams(taskCode, TaskData(sessionId)))
                .filterMapWithDefault(TaskResult(isFinished = false), mapper = {
                    // first result of the list, or an empty result when none came back
                    if ((it.data?.size ?: 0) > 0) {
                        // This is reached only when data held at least one entry.
                        it.data!![0]
                    } else {
                        TaskResult(isFinished = false)
                    }
                })
    }
}
