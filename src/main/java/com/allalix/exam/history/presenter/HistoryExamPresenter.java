/*
 * Drives the exam history list. loadExams treats offset 0 as a refresh: it first refreshes student
 * info and, for non-members, may answer from an unexpired local cache. Each result is then turned
 * into view calls according to its code and list. A non-member's first page fetched from the
 * network is stamped with an expiry and cached for that shortcut. loadNewExamCount forwards a
 * successful count to the push tip. setView must be called first, since every path calls the view,
 * and each subscription is handed to the view's disposables.
 */
package com.allalix.exam.history.presenter;

import com.allalix.exam.history.contract.HistoryExamContract;
import com.allalix.exam.history.task.HistoryExamTask;
import com.allalix.hfs.preference.StudentInfoSPCache;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.networkmodule.utils.JsonUtils;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.userCenter.entity.UserSnapshot;
import com.allalix.yxrequest.v3.exam.entity.HistoryExam;

import org.reactivestreams.Publisher;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;

import java.lang.reflect.Type;

public class HistoryExamPresenter implements HistoryExamContract.Presenter {

    private HistoryExamContract.HistoryExamView view;

    private HistoryExamTask task = new HistoryExamTask();

    public void setView(HistoryExamContract.HistoryExamView historyExamView) {
        this.view = historyExamView;
    }

    @Override
    public void loadExams(final int startNo, int size) {
        this.view.showProgress();
        Flowable<YxHttpResult<HistoryExam>> flowable = null;

        // The snapshot result is not read; the student refresh only has to finish before the exam
        // source is chosen.
        if (startNo == 0) {
            flowable = task.refreshStudentInfo().flatMap(new Function<YxHttpResult<UserSnapshot>, Publisher<YxHttpResult<HistoryExam>>>() {
                @Override
                public Publisher<YxHttpResult<HistoryExam>> apply(YxHttpResult<UserSnapshot> snapshotResult) {
                    // 非会员优先使用未过期的本地缓存
                    if (!StudentInfoSPCache.isMember()) {
                        try {
                            // A parse exception is swallowed here, so a bad cache entry falls
                            // through to the network request below.
                            HistoryExam historyExam = (HistoryExam) JsonUtils.fromJson(StudentInfoSPCache.getHistoryExamCache(), (Type) HistoryExam.class);
                            // The cached time is an expiry in epoch milliseconds set by cacheExam.
                            // The copy is served only while now is at or before it, wrapped in a
                            // synthetic code-0 result so it takes the normal success path.
                            if (historyExam != null && historyExam.getTime() >= System.currentTimeMillis()) {
                                YxHttpResult<HistoryExam> result = new YxHttpResult<HistoryExam>();
                                result.setCode(0);
                                result.setData(historyExam);
                                return Flowable.just(result).compose(YxSchedulers.ioToMain());
                            }
                        } catch (Exception ignore) {

                        }
                    }
                    return task.getHistoryExams(startNo, size);
                }
            });
        } else {
            flowable = task.getHistoryExams(startNo, size);
        }

        if (flowable != null) {
            // Runs after success or error, so the progress indicator and the refresh or load-more
            // spinner are stopped even when the request fails.
            Disposable disposable = flowable.doAfterTerminate(new Action() {
                @Override
                public void run() throws Exception {
                    view.dismissProgress();
                    view.onLoadFinished(startNo == 0);
                }
            }).observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new YxSubscriber<YxHttpResult<HistoryExam>>() {
                        @Override
                        public void onValue(YxHttpResult<HistoryExam> historyExamYxHttpResult) {
                            // With code 0 and no items, an empty first page shows the empty view,
                            // while an empty later page still goes to the view, which treats it as
                            // the end of the list.
                            if (historyExamYxHttpResult.getCode() == 0) {
                                if (historyExamYxHttpResult.getData().getList() != null
                                        && historyExamYxHttpResult.getData().getList().size() > 0) {
                                    view.showEmptyView(false);
                                    cacheExam(startNo, historyExamYxHttpResult.getData());
                                    view.showExams(startNo == 0, historyExamYxHttpResult.getData());
                                } else {
                                    if (startNo == 0) {
                                        view.showEmptyView(true);
                                    } else {
                                        view.showEmptyView(false);
                                        view.showExams(startNo == 0, historyExamYxHttpResult.getData());
                                    }
                                }
                            } else if (startNo != 0) {
                                view.showEmptyView(false);
                                HistoryExam exam = new HistoryExam();
                                exam.setTotalCount(startNo);
                                view.showExams(false, exam);
                            } else {
                                view.showEmptyView(true);
                            }
                            // Code 2 also toasts the server message, on top of whichever branch
                            // ran above.
                            if (historyExamYxHttpResult.getCode() == 2) {
                                ToastUtils.showShortText(HistoryExamPresenter.this.view.getViewContext(), historyExamYxHttpResult.getMsg());
                            }
                        }
                    });
            view.addDisposable(disposable);
        }
    }

    private void cacheExam(int startNo, HistoryExam historyExam) {
        if (startNo != 0) {
            return;
        }
        try {
            // A time of 0 marks server data. A page served from cache already carries its expiry,
            // so it is not rewritten and its window is not extended. Example: a configured 300
            // seconds gives an expiry of now + 300000 ms.
            if (!StudentInfoSPCache.isMember() && historyExam.getTime() == 0) {
                int desTime = StudentInfoSPCache.getSchoolConfig().getNoVipCacheTime() * 1000;
                historyExam.setTime(System.currentTimeMillis() + desTime);
                String result = JsonUtils.toJson3(historyExam);
                StudentInfoSPCache.setHistoryExamCache(result);
            }
        } catch (Exception e) {
            // Any exception, including one from reading the school config, overwrites the stored
            // entry instead of leaving the previous one in place.
            StudentInfoSPCache.setHistoryExamCache("");
        }
    }

    @Override
    public void loadNewExamCount() {
        Disposable disposable = task.getNewExamCount().subscribeWith(new YxSubscriber<YxHttpResult<Integer>>() {
            @Override
            public void onValue(YxHttpResult<Integer> historyExamYxHttpResult) {
                // Only a code-0 result reaches the view, where the value is compared against days
                // since the tip was last shown.
                if (historyExamYxHttpResult.getCode() == 0) {
                    view.showOpenPushTip(historyExamYxHttpResult.getData());
                }
            }
        });
        view.addDisposable(disposable);
    }
}
