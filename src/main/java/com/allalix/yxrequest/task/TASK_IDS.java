package com.allalix.yxrequest.task;

/**
 * Growth tasks the app reports to TaskService when the user completes them.
 */
public enum TASK_IDS {
    // The server's task numbering is not in the tree: ids are client-side, the backend stand-in accepts any id.
    BIND_STU(1),
    SET_RGV(2);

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
}
