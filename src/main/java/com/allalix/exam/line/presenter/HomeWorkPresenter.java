/*
 * Drives the exam list screen: loadExamList requests a page of exams and switches between the list
 * and the empty view, and startExam fetches the server time before handing the exam and timestamp
 * to the view. Each request is registered with the view's disposables and hides the progress
 * indicator when it terminates.
 */
package com.allalix.exam.line.presenter;

import com.allalix.exam.line.contract.OnLineExamContract;
import com.allalix.exam.line.task.OnlineExamTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.online.entity.OnlineExam;
import com.allalix.yxrequest.online.entity.OnlineTime;

public class HomeWorkPresenter implements OnLineExamContract.Presenter{

    public OnLineExamContract.OnLineExamListView view;
    public OnlineExamTask examTask = new OnlineExamTask();

    public HomeWorkPresenter(OnLineExamContract.OnLineExamListView view) {
        this.view = view;
    }

    @Override
    public void startExam(OnlineExam.ExamsBean examsBean) {
        // doAfterTerminate clears the progress indicator even when the request errors.
        view.showProgress();
        view.addDisposable(examTask.queryOnlineTime().doAfterTerminate(() -> view.hideProgress())
                .subscribeWith(new YxSubscriber<YxHttpResult<OnlineTime>>() {
                    @Override
                    public void onValue(YxHttpResult<OnlineTime> t) {
                        view.hideProgress();
                        if (t.haveData()) {
                            // The server timestamp, not a device time, is passed as startTime
                            // along with the chosen exam.
                            view.showExamStart(t.getData().getTimestamp(), examsBean);
                        } else {
                            ToastUtils.showShortText(view.getViewContext(), t.getMsg());
                            view.onLoadEnd();
                        }
                    }
                }));

    }

    @Override
    public void loadExamList(int from, int page, String keyword) {

        view.addDisposable(examTask.queryOnlineExams(from, page, keyword).doAfterTerminate(() -> view.hideProgress())
                .subscribeWith(new YxSubscriber<YxHttpResult<OnlineExam>>() {
                    @Override
                    public void onValue(YxHttpResult<OnlineExam> t) {
                        if (t.getCode() == 0) {
                            // Missing data counts as empty only on the first load (from 0); for
                            // any other from, the current list and empty state are left as they
                            // are.
                            if (t.getData() == null || t.getData().getExams() == null) {
                                if (from == 0) {
                                    view.showEmptyView(true);
                                }
                            } else {
                                view.showEmptyView(false);
                                view.showExamList(from, t.getData().getExams());
                            }
                        } else {
                            view.showEmptyView(true);
                        }
                        // Code 2 also toasts the server message, after the empty view has already
                        // been shown.
                        if (t.getCode() == 2) {
                            ToastUtils.showShortText(view.getViewContext(), t.getMsg());
                        }
                    }
                }));
    }

}
