package com.allalix.hfs.credit.creditTask.enums;

/**
 * The task centre's task lists (TasksService.getTaskList's taskType), one a tab.
 */
public enum CreditTaskType {
    WEEK_TASK(1), FRESH_MAN_TASK(2);

    private final int type;

    CreditTaskType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
