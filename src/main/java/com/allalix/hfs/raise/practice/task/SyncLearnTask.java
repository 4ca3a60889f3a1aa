/*
 * Hands back the practices service's request for every subject's finished practices as the service
 * returns it, so the caller adds schedulers and subscribes.
 */
package com.allalix.hfs.raise.practice.task;

import com.allalix.hfs.raise.task.RaiseTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.raise.PracticesService;
import com.allalix.yxrequest.raise.entity.SubjectPractice;

import java.util.List;

import io.reactivex.Flowable;

/**
 * The sync-learn diary's request: every subject's finished practices.
 */
public class SyncLearnTask {
    /**
     * The service comes from a RaiseTask made for this task alone.
     */
    private final PracticesService practicesService = RaiseTask.practicesServiceOf(new RaiseTask());

    public Flowable<YxHttpResult<List<SubjectPractice>>> fetchPracticeHistory() {
        return practicesService.listAllFinishedPractices();
    }
}
