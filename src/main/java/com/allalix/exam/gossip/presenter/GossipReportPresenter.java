/*
 * Connects a GossipReportView to GossipTask. Each load method starts one request, registers its
 * subscription with the view through addDisposable, and forwards the data to the matching show
 * method only when the result code is 0. Whole-exam requests feed showOverview and showRank, while
 * per-paper requests, which add a paperId, feed showClassOverview and showClassRank. Thread
 * switching is done inside GossipTask, so the presenter only subscribes. Results with any other
 * code are dropped here without notifying the view.
 */
package com.allalix.exam.gossip.presenter;

import com.allalix.exam.gossip.contract.GossipContract;
import com.allalix.exam.gossip.task.GossipTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.v3.exam.entity.GossipReportsOverview;
import com.allalix.yxrequest.v3.exam.entity.GossipReportsProgressRank;

public class GossipReportPresenter implements GossipContract.GossipReportPresenter { 

    public GossipContract.GossipReportView view;
    public GossipTask gossipTask;

    /**
     * One GossipTask is shared by all four loads of this presenter.
     */
    public GossipReportPresenter(GossipContract.GossipReportView view) {
        gossipTask = new GossipTask();
        this.view = view;
    }

    @Override
    public void loadProgressRank(String examId, int rankType) {
        view.addDisposable(gossipTask.getProgressRank(examId, rankType).subscribeWith(
                new YxSubscriber<YxHttpResult<GossipReportsProgressRank>>() {

                    @Override
                    public void onValue(YxHttpResult<GossipReportsProgressRank> data) {
                        if (data.getCode() == 0) {
                            view.showRank(data.getData());
                        }
                    }
                }));
    }

    @Override
    public void loadClassProgressRank(String examId, String paperId, int rankType) {
        view.addDisposable(gossipTask.getClassProgressRank(examId, paperId, rankType).subscribeWith(
                new YxSubscriber<YxHttpResult<GossipReportsProgressRank>>() {

                    @Override
                    public void onValue(YxHttpResult<GossipReportsProgressRank> data) {
                        if (data.getCode() == 0) {
                            view.showClassRank(data.getData());
                        }
                    }
                }));
    }

    @Override
    public void loadOverview(String examId) {
        // Only the whole-exam overview hides the view's progress indicator. doAfterTerminate runs
        // after success or error, so the indicator is cleared even when the code check fails. The
        // per-paper and rank loads leave the indicator as it is.
        view.addDisposable(gossipTask.getOverview(examId).doAfterTerminate(
                () -> view.hideProgress()).subscribeWith(
                new YxSubscriber<YxHttpResult<GossipReportsOverview>>() {


                    @Override
                    public void onValue(YxHttpResult<GossipReportsOverview> data) {
                        if (data.getCode() == 0) {
                            view.showOverview(data.getData());
                        }
                    }
                }));
    }

    @Override
    public void loadClassOverview(String examId, String paperId) {
        view.addDisposable(gossipTask.getClassOverview(examId, paperId).subscribeWith(
                new YxSubscriber<YxHttpResult<GossipReportsOverview>>() {


                    @Override
                    public void onValue(YxHttpResult<GossipReportsOverview> data) {
                        if (data.getCode() == 0) {
                            view.showClassOverview(data.getData());
                        }
                    }
                }));
    }
}
