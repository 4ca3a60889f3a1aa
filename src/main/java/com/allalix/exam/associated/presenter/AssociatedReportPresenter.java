/*
 * Fetches the whole-exam report overview and the same-group analysis through ExamService and hands
 * each result to an AssociatedReportView. Every request goes through the shared schedulers and is
 * registered with addDisposable on the base presenter, which was built from the view's RxManager.
 * A result code of 0 delivers the data; any other code calls showLoadFailed.
 */
package com.allalix.exam.associated.presenter;

import com.allalix.hfs.base.BasePresenter;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.v3.exam.ExamService;
import com.allalix.yxrequest.v3.exam.entity.LianKaoAnalysis;
import com.allalix.yxrequest.v3.exam.entity.LianKaoReport;

public class AssociatedReportPresenter extends BasePresenter implements AssociatedContract.AssociatedReportPresenter {

    public AssociatedContract.AssociatedReportView view;
    public ExamService examService;

    public AssociatedReportPresenter(AssociatedContract.AssociatedReportView view) {
        super(view.getRxManager());
        this.view = view;
        this.examService = ServiceCreator.create(ExamService.class);
    }

    @Override
    public void loadReport(String examId, int subjectCount) {
        // Hides the loading state before the request starts; the progress indicator is hidden
        // separately once the stream terminates.
        view.hideLoading();
        // doAfterTerminate runs on both success and error, so progress is hidden whether or not a
        // value arrives.
        addDisposable(this.examService.getLianKaoReportOverview(false, examId, subjectCount)
                .compose(YxSchedulers.applySchedulers())
                .doAfterTerminate(view::hideProgress)
                .subscribeWith(new YxSubscriber<YxHttpResult<LianKaoReport>>() {
            @Override
            public void onValue(YxHttpResult<LianKaoReport> result) {
                if(result.getCode() == 0){
                    view.showReport(result.getData());
                } else {
                    view.showLoadFailed();
                }
            }
        }));
    }

    @Override
    public void loadReportAnalysis(String examId) {
        // Unlike loadReport, this request changes neither loading nor progress state, so running
        // it alongside the overview does not toggle the indicator.
        addDisposable(this.examService.getLianKaoSameGroupAnalysis(false, examId)
                .compose(YxSchedulers.applySchedulers())
                .subscribeWith(new YxSubscriber<YxHttpResult<LianKaoAnalysis>>() {
            @Override
            public void onValue(YxHttpResult<LianKaoAnalysis> result) {
                if(result.getCode() == 0){
                    view.showReportAnalysis(result.getData());
                } else {
                    view.showLoadFailed();
                }
            }
        }));
    }
}
