/*
 * Wraps a single int task id, for example a value from TASK_IDS.getCodes(). The no-arg constructor
 * leaves it 0 until setTaskId is called.
 */
package com.allalix.yxrequest.task;

import java.io.Serializable;

/**
 * Reports a finished task.
 */
public class TaskReq implements Serializable {
    private int taskId;

    public TaskReq() {
    }

    public TaskReq(int taskId) {
        this.taskId = taskId;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }
}
