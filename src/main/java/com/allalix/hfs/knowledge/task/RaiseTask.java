/*
 * Fetches the user's weak knowledge points through PracticesService. The constructor builds both
 * service proxies, but getWeakKnowledgePoints uses only practicesService.
 */
package com.allalix.hfs.knowledge.task;

import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.raise.KnowledgesService;
import com.allalix.yxrequest.raise.PracticesService;
import com.allalix.yxrequest.raise.entity.WeakKnowledgePointInfo;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class RaiseTask {
    public PracticesService practicesService;
    public KnowledgesService knowledgesService;
    public RaiseTask(){
        practicesService = ServiceCreator.create(PracticesService.class);
        knowledgesService = ServiceCreator.create(KnowledgesService.class);
    }

    public Flowable<YxHttpResult<List<WeakKnowledgePointInfo>>> getWeakKnowledgePoints() {
        // Unlike the other task classes, this one applies subscribeOn(Schedulers.io()) itself, so
        // the request starts on the RxJava IO pool. Results also arrive there unless the caller
        // adds observeOn.
        return practicesService.listWeakKnowledges()
                .subscribeOn(Schedulers.io());
    }
}
