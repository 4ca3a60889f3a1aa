/*
 * Runs the growth-page requests and routes each result to one view callback, registering every
 * subscription with the view through addDisposable. Three loads go through YxResultChecker, so
 * their onValue handles only successful results. loadLastExamBeat checks the code itself to choose
 * between the content, error and no-data states.
 */
package com.allalix.exam.score.growing;

import com.allalix.exam.score.ScoreTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.utils.CommonUtils;
import com.allalix.yxrequest.YxResultChecker;
import com.allalix.yxrequest.exam.entity.LastExamBeat;
import com.allalix.yxrequest.exam.entity.TeacherComment;
import com.allalix.yxrequest.exam.entity.Trend;
import com.allalix.yxrequest.raise.entity.WeakestKnowledge;

import java.util.List;

public class GrowingPresenter implements GrowingContract.Presenter {

    public GrowingContract.View view;

    public ScoreTask task;

    public GrowingPresenter(GrowingContract.View view) {
        this.view = view;
        this.task = new ScoreTask();
    }

    @Override
    public void loadTrends() {
        view.addDisposable(task.getTrends()
        .compose(YxSchedulers.applySchedulers())
        .compose(YxResultChecker.checkResult())
        .subscribeWith(new YxSubscriber<YxHttpResult<List<Trend>>>() {
            @Override
            public void onValue(YxHttpResult<List<Trend>> value) {
                view.showTrends(value.getData());
            }
        }));
    }

    @Override
    public void loadWeakestKnowledge() {
        view.addDisposable(task.getWeakestKnowledge()
        .compose(YxSchedulers.applySchedulers())
        .compose(YxResultChecker.checkResult())
        .subscribeWith(new YxSubscriber<YxHttpResult<List<WeakestKnowledge>>>() {
            @Override
            public void onValue(YxHttpResult<List<WeakestKnowledge>> value) {
                view.showWeakestKnowledge(value.getData());
            }
        }));
    }

    @Override
    public void loadLastExamBeat() {
        // The loading indicator is shown before subscribing and dismissed in doAfterTerminate, so
        // it closes once the request finishes with a result or an error.
        view.showLoading();
        view.addDisposable(task.getLastExamBeat()
        .compose(YxSchedulers.applySchedulers())
        .doAfterTerminate(() -> view.dismissLoading())
        .subscribeWith(new YxSubscriber<YxHttpResult<LastExamBeat>>() {
            @Override
            public void onValue(YxHttpResult<LastExamBeat> value) {
                // Code 0 shows content and code 1 shows the error placeholder. Any other code
                // shows the server message, then the no-data placeholder.
                if (value.getCode() == 0) {
                    view.showLastExamBeat(value.getData());
                } else if (value.getCode() == 1) {
                    view.showError();
                } else {
                    value.showMessage(view.getContext2());
                    view.showNoData();
                }
            }
        }));
    }

    @Override
    public void loadTeacherComment() {
        // This requests type 0 with lastCommentId 1 and uses only the first comment in the
        // returned list.
        view.addDisposable(task.getTeacherComments(0, 1)
        .compose(YxSchedulers.applySchedulers())
        .compose(YxResultChecker.checkResult())
        .subscribeWith(new YxSubscriber<YxHttpResult<List<TeacherComment>>>() {
            @Override
            public void onValue(YxHttpResult<List<TeacherComment>> value) {
                // A null or empty list leaves the view untouched, so the adapter stays at four
                // sections.
                if(!CommonUtils.isEmpty(value.getData()))
                    view.showTeacherComment(value.getData().get(0));
            }
        }));
    }
}
