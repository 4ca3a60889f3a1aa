/*
 * Submits a card claim through HistoryExamTask and reports the outcome to the view. Progress is
 * shown before the request and dismissed when the stream ends. The subscription is handed to the
 * view's addDisposable.
 */
package com.allalix.exam.history.presenter;

import com.allalix.exam.history.contract.ExamClaimContract;
import com.allalix.exam.history.task.HistoryExamTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.students.entity.req.ClaimExamReq;

public class ExamClaimByCardPresenter implements ExamClaimContract.ExamClaimByCardPresent {

    public ExamClaimContract.ExamClaimByCardView view;
    public HistoryExamTask historyExamTask = new HistoryExamTask();

    public ExamClaimByCardPresenter(ExamClaimContract.ExamClaimByCardView view){
        this.view = view;
    }

    @Override
    public void claimByCard(ClaimExamReq req) {
        view.showProgress();
        // doAfterTerminate dismisses the progress indicator whether the stream completes or
        // errors.
        getView().addDisposable(historyExamTask.claimExam(req)
                .doAfterTerminate(() -> getView().dismissProgress())
                .subscribeWith(new YxSubscriber<YxHttpResult>() {

                    @Override
                    public void onValue(YxHttpResult yxHttpResult) {
                        // Only code 0 counts as success; any other code shows the server message
                        // as a toast and then reports failure.
                        if (yxHttpResult.getCode() == 0) {
                            getView().onClaimSuccess();
                        } else {
                            getView().showToast(yxHttpResult.getMsg());
                            getView().onClaimFailed();
                        }
                    }
                }));
    }

    private ExamClaimContract.ExamClaimByCardView getView() {
        return view;
    }
}
