/*
 * Loads knowledge-point data for the score report and hands it to a KnowledgeView. Weak knowledge
 * points come through ExamTask, filtered by exam, class and subjects. Paper knowledge comes
 * straight from ExamService, using the ylt flag set through setYlt. Both subscriptions are
 * registered with the view's addDisposable, but only the weak-point load dismisses the view's
 * loading indicator.
 */
package com.allalix.exam.report.contract;

import com.allalix.exam.ExamTask;
import com.allalix.hfs.base.BasePresenter;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.raise.entity.WeakKnowledgePointInfo;

import java.util.ArrayList;
import java.util.List;

import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.exam.entity.PaperKnowledge;
import com.allalix.yxrequest.v3.exam.ExamService;

public class KnowledgePresenter extends BasePresenter implements ScoreReportContract.KnowledgePresenter {

    public ScoreReportContract.KnowledgeView view;

    public ExamTask examTask;

    private ExamService examService = ServiceCreator.create(ExamService.class);

    private boolean ylt;

    public KnowledgePresenter(ScoreReportContract.KnowledgeView view) {
        // The base presenter receives the view's RxManager, so it shares the view's subscription
        // handling.
        super(view.getRxManager());
        this.view = view;
        examTask = new ExamTask();
    }

    @Override
    public void loadWeakKnowledge(String examId, String classId, String subjects) {
        // Code 0 passes the data to showWeakKnowledge. Any other code calls showLoadError, and the
        // loading indicator is dismissed in both cases.
        view.addDisposable(examTask.fetchWeakKnowledgePointsByFilter(examId, classId, subjects)
                .doAfterTerminate(() -> view.dismissLoading())
                .subscribeWith(new YxSubscriber<YxHttpResult<List<WeakKnowledgePointInfo>>>() {
                    @Override
                    public void onValue(YxHttpResult<List<WeakKnowledgePointInfo>> value) {
                        if (value.getCode() == 0) {
                            view.showWeakKnowledge(value.getData());
                        } else {
                            view.showLoadError();
                        }
                    }
                }));
    }

    /**
     * Defaults to false, and is read only when fetchPaperKnowledge builds its request. It must
     * therefore be set before that call to affect the request.
     */
    public void setYlt(boolean ylt) {
        this.ylt = ylt;
    }

    /**
     * The paper's knowledge points go to the view under the paper id; a failed answer caches an empty list.
     */
    @Override
    public void fetchPaperKnowledge(String examId, String paperId) {
        // The callback is keyed by paperId, so a view loading several papers can tell the answers
        // apart. No loading indicator is dismissed here.
        view.addDisposable(examService.getPaperKnowledgeAnalysis(ylt, examId, paperId)
                .compose(YxSchedulers.ioToMain())
                .subscribeWith(new YxSubscriber<YxHttpResult<List<PaperKnowledge>>>() {
                    @Override
                    public void onValue(YxHttpResult<List<PaperKnowledge>> value) {
                        view.onKnowledgeLoaded(paperId, value.getCode() == 0 && value.getData() != null
                                ? value.getData() : new ArrayList<>());
                    }
                }));
    }
}
