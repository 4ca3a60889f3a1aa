/*
 * Fetches each growth-archive section through ScoreTask and routes the outcome to
 * GrowingContract.View. Every request is registered with the view through addDisposable and
 * delivers through YxSchedulers.ioToMain(). Only loadLastExamBeat drives progress and the empty or
 * error states. The other three loads are called by the view once it has built its list from that
 * result.
 */
package com.allalix.hfs4p.score.growing;

import com.allalix.hfs4p.score.ScoreTask;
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

    private GrowingContract.View view;
    private ScoreTask scoreTask;

    public GrowingPresenter(GrowingContract.View view) {
        this.view = view;

        scoreTask = new ScoreTask();
    }

    @Override
    public void loadLastExamBeat() {
        // Progress is shown before subscribing, and the dismiss action in the chain hides it
        // again.
        view.showProgress();
        view.addDisposable((scoreTask.getLastExamBeat()
                .a(YxSchedulers.ioToMain())
                .a(() -> view.dismissProgress())
                .e(new YxSubscriber<YxHttpResult<LastExamBeat>>() {
                    @Override
                    public void onResult(
                            YxHttpResult<LastExamBeat> result) {

                        // There is no YxResultChecker in this chain, so the code is read directly.
                        // A code of 0 shows the summary and 1 shows the no-data placeholder. Any
                        // other value, for example 500, first shows the server message and then
                        // the error state.
                        if (result.getCode() == 0) {
                            view.showLastExamBeat(result.getData());
                        } else if (result.getCode() == 1) {
                            view.showNoData();
                        } else {
                            result.showMessage(view.getViewContext());
                            view.showEmptyState();
                        }

                    }
                })));

    }

    @Override
    public void loadTrends() {
        // The result passes through YxResultChecker.checkResult() and goes straight to the view,
        // with no progress or empty state for this section.
        view.addDisposable((scoreTask.getTrends()
                .a(YxSchedulers.ioToMain())
                .a(YxResultChecker.checkResult())
                .e(new YxSubscriber<YxHttpResult<List<Trend>>>() {
                    @Override
                    public void onResult(YxHttpResult<List<Trend>> result) {
                        view.showTrends(result.getData());
                    }

                })));
    }

    @Override
    public void loadTeacherComment() {
        view.addDisposable((scoreTask.getTeacherComments(0, 1)
                .a(YxSchedulers.ioToMain())
                .a(YxResultChecker.checkResult())
                .e(new YxSubscriber<YxHttpResult<List<TeacherComment>>>() {
                    @Override
                    public void onResult(YxHttpResult<List<TeacherComment>> result) {
                        // Only the first comment is displayed. If the list is empty the view is
                        // not called and keeps what it showed.
                        if (!CommonUtils.isEmpty(result.getData())) {
                            view.showTeacherComment(result.getData().get(0));
                        }

                    }
                })));
    }

    @Override
    public void loadWeakestKnowledge() {
        view.addDisposable((scoreTask.getWeakestKnowledges()
                .a(YxSchedulers.ioToMain())
                .a(YxResultChecker.checkResult())
                .e(new YxSubscriber<YxHttpResult<List<WeakestKnowledge>>>() {
                    @Override
                    public void onResult(YxHttpResult<List<WeakestKnowledge>> result) {
                        view.showWeakestKnowledge(result.getData());
                    }
                })));
    }


}
