/*
 * Drives the paper analysis screen by requesting question details, per-question scores and
 * answer-sheet data through one PaperAnalysisTask. Each request switches threads with YxSchedulers
 * before subscribing. Results go either straight to the view (loadPaperAnalysis, saveAnswer) or to
 * a two-argument callback that receives the paper id together with the data, or null when there is
 * none. The callback variants call showLoading before subscribing and hideLoading in
 * doAfterTerminate. Before delivery, question details get the paper id written onto them and
 * answers get the exam id.
 */
package com.allalix.exam.paperAnalysis.presenter;

import com.allalix.exam.paperAnalysis.contract.PaperAnalysisContract;
import com.allalix.exam.paperAnalysis.task.PaperAnalysisTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.exam.entity.PaperAnswer;
import com.allalix.yxrequest.v3.exam.entity.ItemQuesScore;
import com.allalix.yxrequest.v3.exam.entity.PaperQuestionDetail;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Presenter for the paper analysis screen. Every request is registered through
 * view.addDisposable, so the view decides how long it lives.
 */
public class PaperAnalyzePresenter implements PaperAnalysisContract.PaperAnalyzePresenter{

    /**
     * Receives every result and owns each subscription through addDisposable; it is public and can
     * be swapped after construction.
     */
    public PaperAnalysisContract.PaperAnalyzeView view;
    /**
     * Building the task reads the school config and creates the exam and question-bank services,
     * so both are fixed for this presenter's lifetime.
     */
    public PaperAnalysisTask analysisTask = new PaperAnalysisTask();

    public PaperAnalyzePresenter(PaperAnalysisContract.PaperAnalyzeView view) {
        this.view = view;
    }

    @Override
    public void loadPaperAnalysis(String examId, final String paperId) {
        // fetchPaperQuestionDetail also stores successful details in the local database before
        // they reach this subscriber.
        view.addDisposable(analysisTask.fetchPaperQuestionDetail(examId, paperId)
                .compose(YxSchedulers.applySchedulers())
                .subscribeWith(new YxSubscriber<YxHttpResult<PaperQuestionDetail>>() {
                    @Override
                    public void onValue(YxHttpResult<PaperQuestionDetail> result) {
                        // A null, failed or data-less response is dropped here without telling the
                        // view, and no loading indicator is involved on this path.
                        if (result == null || !result.isSuccess() || result.getData() == null) {
                            return;
                        }
                        // The detail is stamped with the paper id argument before the view sees
                        // it.
                        result.getData().setPaperId(paperId);
                        view.showQuestionDetail(result.getData());
                    }
                }));
    }

    @Override
    public void loadItemScores(String examId, final String paperId,
                               final Function2<String, List<ItemQuesScore>, Unit> callback) {
        // The loading indicator is shown before the request starts. doAfterTerminate hides it
        // after either onComplete or onError, but not if the subscription is disposed first.
        view.showLoading();
        view.addDisposable(analysisTask.fetchItemQuesScores(examId, paperId)
                .compose(YxSchedulers.applySchedulers())
                .doAfterTerminate(() -> {view.hideLoading();})
                .subscribeWith(new YxSubscriber<YxHttpResult<List<ItemQuesScore>>>() {
                    @Override
                    public void onValue(YxHttpResult<List<ItemQuesScore>> result) {
                        // With a null callback the response is consumed and nothing is delivered,
                        // though loading is still hidden.
                        if (callback != null) {
                            if (result.haveData()) {
                                callback.invoke(paperId, result.getData());
                            } else {
                                // The callback fires even without data, passing null, so the
                                // caller always hears back for this paper id.
                                callback.invoke(paperId, null);
                            }
                        }
                    }
                }));
    }

    /**
     * Fetches the answer-sheet data for the given image url and hands it to the view; no loading
     * indicator is shown.
     */
    @Override
    public void saveAnswer(String examId, final String paperId, final String url) {
        view.addDisposable(analysisTask.fetchPaperAnswer(examId, paperId, url)
                .compose(YxSchedulers.applySchedulers())
                .filter(YxHttpResult::isSuccess)
                .subscribeWith(new YxSubscriber<YxHttpResult<PaperAnswer>>() {
                    @Override
                    public void onValue(YxHttpResult<PaperAnswer> result) {
                        if (result.haveData()) {
                            PaperAnswer answer = result.getData();
                            // The answer is stamped with the exam id before it is shown.
                            answer.setExamId(examId);
                            view.showPaperAnswer(answer);
                        }
                    }
                }));
    }

    /**
     * Same fetch as saveAnswer, but every response, successful or not, reaches the callback: with
     * data it passes the answer, otherwise null.
     */
    @Override
    public void loadPaperAnswer(String examId, final String paperId, String url,
                                final Function2<String, PaperAnswer, Unit> callback) {
        view.showLoading();
        view.addDisposable(analysisTask.fetchPaperAnswer(examId, paperId, url)
                .compose(YxSchedulers.applySchedulers())
                .doAfterTerminate(() -> {view.hideLoading();})
                .subscribeWith(new YxSubscriber<YxHttpResult<PaperAnswer>>() {
                    @Override
                    public void onValue(YxHttpResult<PaperAnswer> result) {
                        if (callback != null) {
                            PaperAnswer answer = null;
                            if (result.haveData()) {
                                answer = result.getData();
                                // The exam id is written onto the answer only when data exists;
                                // otherwise the callback receives null.
                                answer.setExamId(examId);
                            }
                            callback.invoke(paperId, answer);
                        }
                    }
                }));
    }

    /**
     * Like loadPaperAnalysis, but reports to the callback and wraps the request in the loading
     * indicator; successful details are still cached by the task.
     */
    @Override
    public void loadQuestionDetail(String examId, final String paperId,
                                   final Function2<String, PaperQuestionDetail, Unit> callback) {
        view.showLoading();
        view.addDisposable(analysisTask.fetchPaperQuestionDetail(examId, paperId)
                .compose(YxSchedulers.applySchedulers())
                .doAfterTerminate(() -> {view.hideLoading();})
                .subscribeWith(new YxSubscriber<YxHttpResult<PaperQuestionDetail>>() {
                    @Override
                    public void onValue(YxHttpResult<PaperQuestionDetail> result) {
                        if (callback != null) {
                            if (result.haveData()) {
                                PaperQuestionDetail detail = result.getData();
                                // The paper id is set on the detail before it is passed on,
                                // matching loadPaperAnalysis.
                                detail.setPaperId(paperId);
                                callback.invoke(paperId, detail);
                            } else {
                                callback.invoke(paperId, null);
                            }
                        }
                    }
                }));
    }
}
