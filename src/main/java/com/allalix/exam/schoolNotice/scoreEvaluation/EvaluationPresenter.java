/*
 * Drives the score-evaluation notice screen by chaining network calls from two task objects and
 * pushing each result to the view. Loading runs in sequence: message detail, then the exam's score
 * evaluation, then weak knowledge points, each starting only if the previous step succeeded. Every
 * subscription is registered with the view through addDisposable. Progress shown when a request
 * starts is hidden once its stream terminates.
 */
package com.allalix.exam.schoolNotice.scoreEvaluation;

import com.allalix.exam.ExamTask;
import com.allalix.exam.R;
import com.allalix.exam.schoolNotice.view.SchoolNoticeCenterTask;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.messages.entity.SchoolMessageDetail;
import com.allalix.yxrequest.messages.entity.ScoreEvaluationDetail;
import com.allalix.yxrequest.raise.entity.WeakKnowledgePointInfo;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.util.List;

public class EvaluationPresenter implements EvaluationContract.Presenter {

    public EvaluationContract.View view;
    public SchoolNoticeCenterTask noticeCenterTask;
    public ExamTask examTask;

    /**
     * The tasks are created here rather than passed in, and every callback goes through the view,
     * so it must be non-null.
     */
    public EvaluationPresenter(EvaluationContract.View view) {
        this.view = view;
        noticeCenterTask = new SchoolNoticeCenterTask();
        examTask = new ExamTask();
    }

    @Override
    public void submitEvaluation(String messageId) {
        // Only successful results reach onValue; a failed result is filtered out, so the view gets
        // neither a callback nor a message.
        YxSubscriber<YxHttpResult> subscribe = noticeCenterTask.submitEvaluation(messageId)
                .compose(YxSchedulers.io())
                .filter(YxHttpResult::isSuccess)
                .subscribeWith(new YxSubscriber<YxHttpResult>() {
                    @Override
                    public void onValue(YxHttpResult value) {
                        view.onEvaluationSubmitted();
                    }
                });
        view.addDisposable(subscribe);
    }

    @Override
    public void loadEvaluationDetail(String messageId, String examId) {
        // Progress is hidden by doAfterTerminate below, which runs whether the chain completes,
        // errors, or ends early through Flowable.empty().
        view.showProgress(view.getContext().getString(R.string.progressloading));
        YxSubscriber<YxHttpResult<List<WeakKnowledgePointInfo>>> subscribe = noticeCenterTask.getSchoolMessageDetail(messageId)
                .compose(YxSchedulers.io())
                .flatMap((Function<YxHttpResult<SchoolMessageDetail>, Flowable<YxHttpResult<ScoreEvaluationDetail>>>) result -> {
                    // The message detail is shown before the score evaluation is requested for
                    // examId.
                    if (result.isSuccess()) {
                        view.showMessageDetail(result.getData());
                        return noticeCenterTask
                                .getScoreEvaluationDetail(examId)
                                .compose(YxSchedulers.io());
                    } else {
                        // Code 9929 maps to the not-found state; any other failure shows the
                        // server's message.
                        if (result.getCode() == 9929) {
                            view.showDataNotFound();
                        } else {
                            result.showMessage(view.getContext());
                        }
                    }

                    // An empty stream ends the chain without error, so later steps and onValue
                    // never run, yet progress is still hidden.
                    return Flowable.empty();
                })
                .flatMap((Function<YxHttpResult<ScoreEvaluationDetail>, Flowable<YxHttpResult<List<WeakKnowledgePointInfo>>>>) result -> {
                    // Success here is checked by code 0 directly; code 1 means no evaluation and
                    // shows the empty state instead of a message.
                    if (result.getCode() == 0) {
                        view.showScoreEvaluationDetail(result.getData());
                        return examTask
                                .fetchWeakKnowledgePoints()
                                .compose(YxSchedulers.io());
                    } else {
                        if (result.getCode() == 1) {
                            view.showEvaluationEmpty();
                        } else {
                            result.showMessage(view.getContext());
                        }
                    }
                    return Flowable.empty();
                })
                .filter(YxHttpResult::isSuccess)
                .doAfterTerminate(() -> view.hideProgress())
                .subscribeWith(new YxSubscriber<YxHttpResult<List<WeakKnowledgePointInfo>>>() {
                    @Override
                    public void onValue(YxHttpResult<List<WeakKnowledgePointInfo>> value) {
                        view.showWeakKnowledgePoints(value.getData());
                    }
                });

        view.addDisposable(subscribe);
    }

    @Override
    public void confirmReceipt(SchoolMessageDetail messageDetail) {
        // A null detail is ignored with no view callback.
        if (messageDetail == null) {
            return;
        }
        // If the receipt is already recorded, the confirmed state is shown without a network call.
        if (messageDetail.isHasReceipt()) {
            view.showReceiptConfirmed();
        } else {
            // Logs an analytics event before the request; failures show the server message, and
            // progress is hidden once the call terminates.
            UmengEvent.onEvent(view.getContext(), "other_xxtzxq_pcjpjtz_Bqrjsbg");
            view.showProgress("正在确认。。。");
            YxSubscriber<YxHttpResult> subscribe = noticeCenterTask.confirmReceipt(messageDetail.getMessageId())
                    .compose(YxSchedulers.io())
                    .doAfterTerminate(() -> view.hideProgress())
                    .subscribeWith(new YxSubscriber<YxHttpResult>() {
                        @Override
                        public void onValue(YxHttpResult value) {
                            if (value.isSuccess()) {
                                view.showReceiptConfirmed();
                            } else {
                                value.showMessage(view.getContext());
                            }
                        }
                    });
            view.addDisposable(subscribe);
        }

    }
}
