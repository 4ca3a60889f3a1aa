/*
 * Loads an exam brief through ExamTask and hands it to the home view only when the server reports
 * code 0. Any other code produces no call to the view.
 */
package com.allalix.exam.gossip.presenter;

import com.allalix.exam.ExamTask;
import com.allalix.exam.gossip.contract.GossipContract;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.v3.exam.entity.ExamBrief;

public class GossipHomePresenter implements GossipContract.GossipHomePresenter {

    public GossipContract.GossipHomeView view;

    public GossipHomePresenter(GossipContract.GossipHomeView view) {

        this.view = view;
    }

    @Override
    public void loadExamBrief(String examId) {
        // The subscription is registered with the view through addDisposable, and 0 is passed as
        // the second argument to queryExamBrief.
        view.addDisposable(new ExamTask().queryExamBrief(examId, 0).subscribeWith(
                new YxSubscriber<YxHttpResult<ExamBrief>>() {

                    @Override
                    public void onValue(YxHttpResult<ExamBrief> data) {
                        if (data.getCode() == 0) {
                            view.showExamBrief(data.getData());
                        }
                    }
                }));
    }
}
