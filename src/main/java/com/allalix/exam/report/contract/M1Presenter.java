/*
 * Fetches the M1 guide for one exam through ScoreReportTask. The payload goes to the M1 view on
 * success; otherwise a short toast is shown. The subscription is handed to the view through
 * addDisposable, so the view holds it rather than the presenter.
 */
package com.allalix.exam.report.contract;

import android.content.Context;

import com.allalix.exam.R;
import com.allalix.exam.report.ScoreReportTask;
import com.allalix.hfs.base.BasePresenter;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.v3.exam.entity.GuideM1;

public class M1Presenter extends BasePresenter implements ScoreReportContract.M1Presenter {

    private ScoreReportContract.M1View view;
    private ScoreReportTask task;

    public M1Presenter(ScoreReportContract.M1View view) {
        super(view.getRxManager());
        this.view = view;
        task = new ScoreReportTask();
    }

    @Override
    public void loadM1Guide(String examId) {
        view.addDisposable(task.getGuideM1(examId)
                .subscribeWith(new YxSubscriber<YxHttpResult<GuideM1>>() {
                    @Override
                    public void onValue(YxHttpResult<GuideM1> result) {
                        // Only result code 0 carries a usable guide. Any other code falls through
                        // to the toast, and the view receives no data.
                        if (result.getCode() == 0) {
                            view.showGuideM1(result.getData());
                        } else {
                            showNoGuideTip(view.getViewContext());
                        }
                    }
                }));
    }

    private void showNoGuideTip(Context context) {
        ToastUtils.showShortRes(context, R.string.no_m_guide_analysis_tip);
    }
}
