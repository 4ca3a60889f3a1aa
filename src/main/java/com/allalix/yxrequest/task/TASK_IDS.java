package com.allalix.yxrequest.task;

/**
 * Growth tasks the app reports to TaskService when the user completes them.
 */
public enum TASK_IDS {
    // The server's task numbering is not in the tree: ids are client-side, the backend stand-in accepts any id.
    BIND_STU(1),
    SET_RGV(2),
    SY_EVALUATION(3),
    COURSE_VIDEO(4),
    MEM_CENTER(5),
    DOWNLOAD(6),
    CAMERA_WRONG_QUES(7);

    private final int[] codes;

    TASK_IDS(int... codes) {
        this.codes = codes;
    }

    /**
     * The task ids reported for this action.
     */
    public int[] getCodes() {
        return codes;
    }

    /**
     * How long to wait before reporting the task (see TaskPresenter.doTasksDelayed); the server's
     * rule is not in the tree, so every task reports at once.
     */
    public long getDuration() {
        return 0;
    }

    /**
     * The task whose message the career hub shows on its self-evaluation button.
     */
    public static int getValuationTaskId() {
        return SY_EVALUATION.codes[0];
    }

    /**
     * The task whose message the live course home shows above its course types.
     */
    public static int videoTaskId() {
        return COURSE_VIDEO.codes[0];
    }
}
