/*
 * Loads live subjects for a type, stage and grade and shows them on the subject view. It is a
 * plain class that implements no contract interface, so callers hold it by its concrete type. The
 * request runs on the shared schedulers, progress is dismissed when it ends, and only successful
 * results are shown.
 */
package com.allalix.live.gensee.presenter;

import com.allalix.live.gensee.task.LiveTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.lives.entity.LiveSubjectInfo;

import java.util.List;

/**
 * 名    称：用户-直播课科目数据控制类
 */
public class LivePresenter {
    private LiveContract.LiveSubjectView view;
    private LiveTask task;

    public LivePresenter(LiveContract.LiveSubjectView view) {
        this.view = view;
        this.task = new LiveTask();
    }

    public void loadSubjects(int type, int stage, int grade) {
        view.addDisposable(task.getSubjects(type, stage, grade)
                .compose(YxSchedulers.applySchedulers())
                .doFinally(() -> view.dismissProgress())
                .subscribeWith(new YxSubscriber<YxHttpResult<List<LiveSubjectInfo>>>() {
                    @Override
                    public void onValue(YxHttpResult<List<LiveSubjectInfo>> result) {
                        if (result.isSuccess()) {
                            view.showSubjects(result.getData());
                        }
                    }
                }));
    }
}
