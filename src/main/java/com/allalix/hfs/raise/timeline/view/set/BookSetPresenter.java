/*
 * Runs the two network calls of the textbook setting screen and passes their data back to the
 * view. Each call shows the loading indicator and composes the scheduler transformer and the
 * result checker. It dismisses the indicator in doAfterTerminate, so the indicator closes whether
 * the stream completes or fails. It then hands the subscription to the view through addDisposable.
 */
package com.allalix.hfs.raise.timeline.view.set;

import com.allalix.hfs.raise.timeline.view.TimeLineTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.utils.CommonUtils;
import com.allalix.yxrequest.YxResultChecker;
import com.allalix.yxrequest.knowledgeBase.entity.KnowledgeTimeLine;
import com.allalix.yxrequest.knowledgeBase.entity.SubjectBook;

import java.util.List;

class BookSetPresenter implements BookSetContract.Presenter {
    private BookSetContract.View view;
    private TimeLineTask timeLineTask;

    BookSetPresenter(BookSetContract.View view) {
        this.view = view;
        this.timeLineTask = new TimeLineTask();
    }

    @Override
    public void loadPressVersions(int subject) {
        view.showLoading();
        view.addDisposable(timeLineTask.getTimelineBooks(subject)
                .compose(YxSchedulers.<YxHttpResult<List<SubjectBook>>>io2Main())
                .compose(YxResultChecker.<YxHttpResult<List<SubjectBook>>>checkResult())
                .doAfterTerminate(view::dismissLoading)
                .subscribeWith(new YxSubscriber<YxHttpResult<List<SubjectBook>>>() {
                    @Override
                    public void onValue(YxHttpResult<List<SubjectBook>> listYxHttpResult) {
                        // Only the first SubjectBook in the response supplies press versions. An
                        // empty list leaves the screen unchanged, though the loading indicator is
                        // still dismissed.
                        if (!CommonUtils.isEmpty(listYxHttpResult.getData())) {
                            view.showPressVersions(listYxHttpResult.getData().get(0).getPressVersions());
                        }
                    }
                }));
    }

    @Override
    public void saveTimeLine(int subject, long bookId) {
        view.showLoading();
        view.addDisposable(timeLineTask.updateTimelineBook(subject, bookId)
                .compose(YxSchedulers.<YxHttpResult<KnowledgeTimeLine>>io2Main())
                .compose(YxResultChecker.<YxHttpResult<KnowledgeTimeLine>>checkResult())
                .doAfterTerminate(view::dismissLoading)
                .subscribeWith(new YxSubscriber<YxHttpResult<KnowledgeTimeLine>>() {
                    @Override
                    public void onValue(YxHttpResult<KnowledgeTimeLine> knowledgeTimeLineYxHttpResult) {
                        // The data is forwarded even when it is null, and the view treats null as
                        // a cancelled result.
                        view.showResult(knowledgeTimeLineYxHttpResult.getData());
                    }
                }));
    }
}
