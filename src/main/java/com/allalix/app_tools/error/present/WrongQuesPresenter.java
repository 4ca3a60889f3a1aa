/*
 * Drives a wrong-question view: fetching the RemainRightResult, loading one question, saving, a
 * summary call by id, and marking a question. Each method shows loading and registers its
 * subscription with the view through addDisposable. Through doAfterTerminate, each hides loading
 * once the stream completes or fails. Replies are judged by code 0 or haveData, and the outcome
 * goes to a view method chosen per call; markQuestion instead reports success to a callback
 * supplied by the caller.
 */
package com.allalix.app_tools.error.present;

import android.text.TextUtils;

import com.allalix.app_tools.error.contract.KnowledgeContract;
import com.allalix.app_tools.error.task.KnowledgeTask;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.apptools.QuesMarkReq;
import com.allalix.yxrequest.apptools.RemainRightResult;
import com.allalix.yxrequest.apptools.WrongQues;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class WrongQuesPresenter implements KnowledgeContract.WrongQuesPresent {

    public KnowledgeContract.WrongQuesView view;
    public KnowledgeTask task;

    public WrongQuesPresenter(KnowledgeContract.WrongQuesView view) {
        this.view = view;
        task = new KnowledgeTask();
    }

    @Override
    public void loadWrongQuesList() {
        view.showLoading();
        view.addDisposable(
                task.getRemainRight().compose(YxSchedulers.applySchedulers()).doAfterTerminate(
                        () -> view.hideLoading()
                ).subscribeWith(new YxSubscriber<YxHttpResult<RemainRightResult>>() {
                    @Override
                    public void onValue(@NotNull YxHttpResult<RemainRightResult> result) {
                        if (result.getCode() == 0) {
                            view.showRemainRight(result.getData());
                        } else {
                            view.showEmpty();
                        }
                    }
                })
        );
    }

    @Override
    public void loadWrongQuesDetail(String quesId) {
        view.showLoading();
        view.addDisposable(
                task.getWrongQues(quesId).compose(YxSchedulers.applySchedulers()).doAfterTerminate(
                        () -> view.hideLoading()
                ).subscribeWith(new YxSubscriber<YxHttpResult<WrongQues>>() {
                    @Override
                    public void onValue(@NotNull YxHttpResult<WrongQues> result) {
                        // Without data, hideProgress2 is called in addition to the hideLoading
                        // that doAfterTerminate runs.
                        if (result.haveData()) {
                            view.showWrongQues(result.getData());
                        } else {
                            view.hideProgress2();
                        }
                    }
                })
        );
    }

    @Override
    public void addWrongQues(@Nullable WrongQues data) {
        view.showLoading();
        view.addDisposable(
                task.saveWrongQues(data).compose(YxSchedulers.applySchedulers()).doAfterTerminate(
                        () -> view.hideLoading()
                ).subscribeWith(new YxSubscriber<YxHttpResult<String>>() {
                    @Override
                    public void onValue(@NotNull YxHttpResult<String> result) {
                        if (result.getCode() == 0) {
                            // The Umeng event is recorded only for a non-null question whose qid
                            // is empty; either way, the returned string then goes to
                            // showErrorMessage. With a non-zero code nothing is shown beyond
                            // ending the loading.
                            if (data != null && TextUtils.isEmpty(data.getQid())) {
                                UmengEvent.onEvent(view.getContext(), "ctgj_ctsz_Bjrctb");
                            }
                            view.showErrorMessage(result.getData());
                        }
                    }
                })
        );
    }

    @Override
    public void deleteWrongQues(@NotNull String quesId) {
        view.showLoading();
        view.addDisposable(
                task.getWrongQuesSummary(quesId).compose(YxSchedulers.applySchedulers()).doAfterTerminate(
                        () -> view.hideLoading()
                ).subscribeWith(new YxSubscriber<YxHttpResult>() {
                    @Override
                    public void onValue(@NotNull YxHttpResult result) {
                        if (result.getCode() == 0) {
                            view.showWarning(quesId);
                        } else {
                            view.showTip(result.getMsg());
                        }
                    }
                })
        );
    }

    @Override
    public void markQuestion(@NotNull QuesMarkReq request, @Nullable Function1<String, Unit> callback) {
        view.showLoading();
        view.addDisposable(
                task.submitQuesMark(request).doAfterTerminate(() -> view.hideLoading())
                        .subscribeWith(new YxSubscriber<YxHttpResult>() {
                            @Override
                            public void onValue(@NotNull YxHttpResult result) {
                                if (result.getCode() == 0) {
                                    if (callback != null) {
                                        callback.invoke(request.getId());
                                    }
                                } else {
                                    view.showToast(result.getMsg());
                                }
                            }
                        })
        );
    }
}
