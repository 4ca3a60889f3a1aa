/*
 * Builds the ExamService once and exposes four report queries: overview and progress rank, each
 * for the whole exam or for one paper. Each query passes through YxSchedulers.applySchedulers, so
 * callers can subscribe directly.
 */
package com.allalix.exam.gossip.task;

import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.v3.exam.ExamService;
import com.allalix.yxrequest.v3.exam.entity.GossipReportsOverview;
import com.allalix.yxrequest.v3.exam.entity.GossipReportsProgressRank;

import io.reactivex.Flowable;

public class GossipTask {

    public ExamService examService;

    public GossipTask() {

        examService = ServiceCreator.create(ExamService.class);
    }

    public Flowable<YxHttpResult<GossipReportsOverview>> getOverview(String examId) {
        return examService.getGossipReportsOverview(examId).compose(YxSchedulers.applySchedulers());
    }

    public Flowable<YxHttpResult<GossipReportsProgressRank>> getProgressRank(String examId, int type) {
        return examService.getGossipReportsProgressRank(examId, type).compose(YxSchedulers.applySchedulers());
    }

    public Flowable<YxHttpResult<GossipReportsOverview>> getClassOverview(String examId, String paperId) {
        return examService.getPaperGossipReportsOverview(examId, paperId).compose(YxSchedulers.applySchedulers());
    }

    /**
     * paperId selects one paper's report within the exam. type is passed through unchanged as the
     * rank type the caller computed.
     */
    public Flowable<YxHttpResult<GossipReportsProgressRank>> getClassProgressRank(String examId, String paperId, int type) {
        return examService.getPaperGossipReportsProgressRank(examId,paperId, type).compose(YxSchedulers.applySchedulers());
    }

}
