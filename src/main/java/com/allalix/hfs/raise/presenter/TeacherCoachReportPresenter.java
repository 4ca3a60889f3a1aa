/*
 * Loads report data for one practice into TeacherCoachReportView, using its own RaiseTask.
 * loadReport shows progress and sends reportType to one of four fetch methods. Three of them
 * request a page of AnalysisEntity items with the clear flag and page index and deliver it through
 * showAnalysisResult. fetchAnalysesDetail requests a single Analyses and delivers it through
 * showAnalysesResult. Each fetch hides progress in doAfterTerminate and gives its subscription to
 * the view. loadAnalysis reads local answers instead, with no progress shown.
 */
package com.allalix.hfs.raise.presenter;

import com.allalix.hfs.raise.contract.TeacherCoachReportContract;
import com.allalix.hfs.raise.task.RaiseTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.raise.entity.pk.Analyses;
import com.allalix.yxrequest.raise.entity.question.AnalysisEntity;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;

import java.util.List;

public class TeacherCoachReportPresenter implements TeacherCoachReportContract.TeacherCoachReportBasePresenter {
    public TeacherCoachReportContract.TeacherCoachReportView view;
    public RaiseTask raiseTask;

    public TeacherCoachReportPresenter(TeacherCoachReportContract.TeacherCoachReportView view) {
        this.view = view;
        raiseTask = new RaiseTask();
    }

    @Override
    public void loadReport(boolean clear, String practiseId, int pagerIndex, int reportType) {
        if (view != null){
            view.showProgress("");
            switch (reportType) {
                case 0:
                    fetchReportDefault(clear, practiseId, pagerIndex);
                    break;
                case 1:
                    fetchReportByMode(clear, practiseId, pagerIndex);
                    break;
                case 100003:
                    fetchReportByOption(clear,practiseId,pagerIndex);
                    break;
                case 100004:
                    // The detail case uses only practiseId, so clear and pagerIndex are ignored
                    // for this type.
                    fetchAnalysesDetail(practiseId);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Passes clear, practiseId and pagerIndex to raiseTask.fetchPracticeAnswersPage. There is no
     * null check of its own, so a direct call needs a non-null view.
     */
    public final void fetchReportByMode(boolean clear,String practiseId,int pagerIndex){
        Disposable disposable = raiseTask.fetchPracticeAnswersPage(clear, practiseId, pagerIndex)
                                         .compose(YxSchedulers.<YxHttpResult<List<AnalysisEntity>>>io2Main())
                                         .doAfterTerminate(new Action() {
                                             @Override
                                             public void run() throws Exception {
                                                 view.hideProgress();
                                             }
                                         })
                                         .subscribeWith(new YxSubscriber<YxHttpResult<List<AnalysisEntity>>>() {
                                             @Override
                                             public void onValue(YxHttpResult<List<AnalysisEntity>> result) {
                                                 view.showAnalysisResult(result);
                                             }
                                         });
        view.addDisposable(disposable);
    }

    /**
     * Same flow as fetchReportByMode, but the data comes from fetchPracticeAnswersFromKnowledge.
     * The result goes to the same showAnalysisResult, so the view cannot tell which query produced
     * it.
     */
    public final void fetchReportByOption(boolean clear,String practiseId,int pagerIndex){
        Disposable disposable = raiseTask.fetchPracticeAnswersFromKnowledge(clear, practiseId, pagerIndex)
                                         .compose(YxSchedulers.<YxHttpResult<List<AnalysisEntity>>>io2Main())
                                         .doAfterTerminate(new Action() {
                                             @Override
                                             public void run() throws Exception {
                                                 view.hideProgress();
                                             }
                                         })
                                         .subscribeWith(new YxSubscriber<YxHttpResult<List<AnalysisEntity>>>() {
                                             @Override
                                             public void onValue(YxHttpResult<List<AnalysisEntity>> result) {
                                                 view.showAnalysisResult(result);
                                             }
                                         });
        view.addDisposable(disposable);
    }

    /**
     * 加载练习报告
     */
    public final void fetchAnalysesDetail(String practiseId) {
        // Unlike the paged fetches, this takes only the practice id and delivers one Analyses
        // wrapped in YxHttpResult, not a list.
        Disposable disposable = raiseTask.fetchAnalyses(practiseId)
                                         .compose(YxSchedulers.<YxHttpResult<Analyses>>io2Main())
                                         .doAfterTerminate(new Action() {
                                             @Override
                                             public void run() throws Exception {
                                                 view.hideProgress();
                                             }
                                         })
                                         .subscribeWith(new YxSubscriber<YxHttpResult<Analyses>>() {
                                             @Override
                                             public void onValue(YxHttpResult<Analyses> result) {
                                                 view.showAnalysesResult(result);
                                             }
                                         });
        view.addDisposable(disposable);
    }

    /**
     * The only fetch with its own view null check, so it returns early even when called directly
     * rather than through loadReport. It uses raiseTask.fetchPracticeAnswers with the same three
     * paging arguments.
     */
    public final void fetchReportDefault(boolean clear, String practiseId, int pagerIndex){
        if (view == null) {
            return;
        }
        Disposable disposable = raiseTask.fetchPracticeAnswers(clear, practiseId, pagerIndex)
                                         .compose(YxSchedulers.<YxHttpResult<List<AnalysisEntity>>>io2Main())
                                         .doAfterTerminate(new Action() {
                                             @Override
                                             public void run() throws Exception {
                                                 view.hideProgress();
                                             }
                                         })
                                         .subscribeWith(new YxSubscriber<YxHttpResult<List<AnalysisEntity>>>() {
                                             @Override
                                             public void onValue(YxHttpResult<List<AnalysisEntity>> result) {
                                                 view.showAnalysisResult(result);
                                             }
                                         });

        view.addDisposable(disposable);

    }

    @Override
    public void loadAnalysis(String practiseId) {
        if (view != null) {
            Disposable disposable = raiseTask.getLocalAnswers(practiseId)
                                             .compose(YxSchedulers.<List<AnalysisEntity>>io2Main())
                                             .subscribeWith(new YxSubscriber<List<AnalysisEntity>>() {
                                                 @Override
                                                 public void onValue(List<AnalysisEntity> entities) {
                                                     view.showAnalyses(entities);
                                                 }
                                             });

            view.addDisposable(disposable);
        }
    }
}
