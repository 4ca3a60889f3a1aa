/*
 * Chooses between two guide requests, D1 and D2, from a grade rank and shows whichever arrives in
 * the M2 view. loadGuideByRank is the only public entry point. Both private loaders follow the
 * same pattern: code 0 goes to the view, any other code shows a toast, and each subscription is
 * handed to the view via addDisposable.
 */
package com.allalix.exam.report.contract;

import android.content.Context;

import com.allalix.exam.R;
import com.allalix.exam.report.ScoreReportTask;
import com.allalix.hfs.base.BasePresenter;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.v3.enums.GradeRankClass;
import com.allalix.yxrequest.v3.exam.entity.GuideM2D1;
import com.allalix.yxrequest.v3.exam.entity.GuideM2D2;

public class M2Presenter extends BasePresenter implements ScoreReportContract.M2Presenter {

    private ScoreReportContract.M2View view;
    private ScoreReportTask task;

    public M2Presenter(ScoreReportContract.M2View view) {
        super(view.getRxManager());
        this.view = view;
        task = new ScoreReportTask();
    }

    private void loadM2D1Guide(String examId) {
        view.addDisposable(task.getGuideM2D1(examId)
                .subscribeWith(new YxSubscriber<YxHttpResult<GuideM2D1>>() {
                    @Override
                    public void onValue(YxHttpResult<GuideM2D1> result) {
                        if (result.getCode() == 0) {
                            view.showGuideM2D1(result.getData());
                        } else {
                            showNoGuideTip(view.getViewContext());
                        }
                    }
                }));
    }

    private void loadM2D2Guide(String examId) {
        view.addDisposable(task.getGuideM2D2(examId)
                .subscribeWith(new YxSubscriber<YxHttpResult<GuideM2D2>>() {
                    @Override
                    public void onValue(YxHttpResult<GuideM2D2> result) {
                        if (result.getCode() == 0) {
                            view.showGuideM2D2(result.getData());
                        } else {
                            showNoGuideTip(view.getViewContext());
                        }
                    }
                }));
    }

    @Override
    public void loadGuideByRank(String examId, GradeRankClass gradeRankClass) {
        // Switching on a null rank throws NullPointerException before any request starts.
        // EXCELLENT and GOOD map to D1 and the three lower ranks map to D2. Any other constant
        // sends no request, so the view gets neither data nor a toast.
        switch (gradeRankClass) {
            case EXCELLENT:
            case GOOD:
                loadM2D1Guide(examId);
                break;
            case MEDIUM:
            case NOT_GOOD:
            case BAD:
                loadM2D2Guide(examId);
                break;
            default:
                break;
        }
    }


    /**
     * Both loaders show the same tip string, so the toast does not tell a D1 failure from a D2
     * failure.
     */
    private void showNoGuideTip(Context context) {
        ToastUtils.showShortRes(context, R.string.no_m_guide_analysis_tip);
    }
}
