/*
 * Drives the M3 analysis: it fetches the choice already recorded for an exam, checks whether a
 * selection is allowed, and loads one of four guide payloads for the chosen selection.
 * loadM3Choice either passes the returned choice to the view or tells it to offer every option.
 * isSelectionAvailable returns a Flowable of the check, and the caller must subscribe to it.
 * loadGuideBySelection then sends exactly one of four requests. Each guide loader passes code 0
 * data to its own view callback and shows the shared toast for any other code.
 */
package com.allalix.exam.report.contract;

import android.content.Context;

import com.allalix.exam.R;
import com.allalix.exam.report.ScoreReportTask;
import com.allalix.hfs.base.BasePresenter;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.v3.enums.NotMemberAnalysisSelection;
import com.allalix.yxrequest.v3.exam.entity.GuideM3D1;
import com.allalix.yxrequest.v3.exam.entity.GuideM3D2;
import com.allalix.yxrequest.v3.exam.entity.GuideM3D3;
import com.allalix.yxrequest.v3.exam.entity.GuideM3D4;
import com.allalix.yxrequest.v3.exam.entity.M3Choice;

import io.reactivex.Flowable;

public class M3Presenter extends BasePresenter implements ScoreReportContract.M3Presenter {

    private ScoreReportContract.M3View view;
    private ScoreReportTask task;

    public M3Presenter(ScoreReportContract.M3View view) {
        super(view.getRxManager());
        this.view = view;
        task = new ScoreReportTask();
    }

    private void loadM3D1Guide(String examId) {
        // Each call starts a fresh request, so calling a loader twice sends two requests, and
        // every result that arrives reaches the view.
        view.addDisposable(task.getGuideM3D1(examId)
                .subscribeWith(new YxSubscriber<YxHttpResult<GuideM3D1>>() {
                    @Override
                    public void onValue(YxHttpResult<GuideM3D1> result) {
                        if (result.getCode() == 0) {
                            view.onBestSubjectLoaded(result.getData());
                        } else {
                            showNoGuideTip(view.getViewContext());
                        }
                    }
                }));
    }

    private void loadM3D2Guide(String examId) {
        view.addDisposable(task.getGuideM3D2(examId)
                .subscribeWith(new YxSubscriber<YxHttpResult<GuideM3D2>>() {
                    @Override
                    public void onValue(YxHttpResult<GuideM3D2> result) {
                        if (result.getCode() == 0) {
                            view.onWorstSubjectLoaded(result.getData());
                        } else {
                            showNoGuideTip(view.getViewContext());
                        }
                    }
                }));
    }

    private void loadM3D3Guide(String examId) {
        view.addDisposable(task.getGuideM3D3(examId)
                .subscribeWith(new YxSubscriber<YxHttpResult<GuideM3D3>>() {
                    @Override
                    public void onValue(YxHttpResult<GuideM3D3> result) {
                        if (result.getCode() == 0) {
                            view.onExcellentQuestionsLoaded(result.getData());
                        } else {
                            showNoGuideTip(view.getViewContext());
                        }
                    }
                }));
    }

    private void loadM3D4Guide(String examId) {
        view.addDisposable(task.getGuideM3D4(examId)
                .subscribeWith(new YxSubscriber<YxHttpResult<GuideM3D4>>() {
                    @Override
                    public void onValue(YxHttpResult<GuideM3D4> result) {
                        if (result.getCode() == 0) {
                            view.onUnexpectWrongQuestionsLoaded(result.getData());
                        } else {
                            showNoGuideTip(view.getViewContext());
                        }
                    }
                }));
    }

    @Override
    public Flowable<Boolean> isSelectionAvailable(String examId, NotMemberAnalysisSelection notMemberAnalysisSelection) {
        return task.checkSelection(examId, notMemberAnalysisSelection)
                .map(yxHttpResult -> {
                    // The message is shown as a side effect inside map, so it runs once per
                    // emitted result. For example, a result with code 3 shows the server message
                    // and emits false, while code 0 emits true with no message.
                    if (yxHttpResult.getCode() != 0) {
                        yxHttpResult.showMessage(view.getViewContext());
                    }
                    return yxHttpResult.getCode() == 0;
                });
    }

    @Override
    public void loadM3Choice(String examId) {
        // As in the guide loads, the code branches below decide each outcome.
        view.addDisposable(task.getM3Choice(examId)
                .subscribeWith(new YxSubscriber<YxHttpResult<M3Choice>>() {
                    @Override
                    public void onValue(YxHttpResult<M3Choice> result) {
                        // Code 0 delivers the choice and code 1 makes the view list all options.
                        // Every other code is dropped without a toast, unlike the guide loaders.
                        if (result.getCode() == 0) {
                            view.onChoiceLoaded(result.getData());
                        } else if (result.getCode() == 1) {
                            view.showAllOptions();
                        }
                    }
                }));
    }

    @Override
    public void loadGuideBySelection(String examId, NotMemberAnalysisSelection notMemberAnalysisSelection) {
        // A null selection throws NullPointerException here. Each of the four listed constants
        // maps to one loader: best-subject level to D1, worst-subject level to D2, shining point
        // to D3 and bad point to D4. Any other constant sends no request.
        switch (notMemberAnalysisSelection) {
            case BEST_SUBJECT_EXCELLENT_LEVEL:
                loadM3D1Guide(examId);
                break;
            case WROST_SUBJECT_BAD_LEVEL:
                loadM3D2Guide(examId);
                break;
            case BEST_SIBJECT_SHINING_POINT:
                loadM3D3Guide(examId);
                break;
            case WROST_SUBJECT_BAD_POINT:
                loadM3D4Guide(examId);
                break;
            default:
                break;
        }
    }


    /**
     * All four guide loaders share this tip, so a failed D1, D2, D3 or D4 request looks the same
     * to the user.
     */
    private void showNoGuideTip(Context context) {
        ToastUtils.showShortRes(context, R.string.no_m_guide_analysis_tip);
    }
}
