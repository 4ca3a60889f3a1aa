package com.allalix.hfs.credit.task;

import com.allalix.hfs.base.BaseView;
import com.allalix.hfs.task.TaskPresenter;
import com.allalix.yxrequest.task.TASK_IDS;

/**
 * Reports the growth task that an operation completes, for the screen it happened on.
 */
public class PostOperationTask {

    /**
     * Setting the textbook (press version and grade) completes the region/grade/version task.
     */
    public void postBookConfig(BaseView host) {
        new TaskPresenter(host).doTasks(TASK_IDS.SET_RGV.getCodes());
    }

    /**
     * Setting the knowledge system completes the same task as setting the textbook.
     */
    public void postConfigOperation(BaseView host) {
        postBookConfig(host);
    }

    /**
     * Downloading questions or papers completes the download task.
     */
    public void postDownload(BaseView host) {
        new TaskPresenter(host).doTasks(TASK_IDS.DOWNLOAD.getCodes());
    }
}
