/*
 * Loads one paper's associated-exam overview and its same-group analysis and forwards them to an
 * AssociatedSingleView. Both calls share a pattern: build the request from ExamService, apply the
 * shared schedulers, register the subscription with addDisposable, then branch on the result code,
 * where 0 shows the data and any other value calls showLoadFailed.
 */
package com.allalix.exam.associated.presenter;

import com.allalix.hfs.base.BasePresenter;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.v3.exam.ExamService;
import com.allalix.yxrequest.v3.exam.entity.LianKaoAnalysis;
import com.allalix.yxrequest.v3.exam.entity.LianKaoSingleOverview;

public class AssociatedSinglePresenter extends BasePresenter implements AssociatedContract.AssociatedSinglePresenter {

    public AssociatedContract.AssociatedSingleView view;
    public ExamService examService;

    /**
     * Takes its RxManager from the view, so the view must be able to supply one at construction
     * time.
     */
    public AssociatedSinglePresenter(AssociatedContract.AssociatedSingleView view) {
        super(view.getRxManager());
        this.view = view;
        this.examService = ServiceCreator.create(ExamService.class);
    }

    @Override
    public void loadSingleOverview(String examId, String paperId, int subjectCount) {
        // Progress is hidden after the stream ends by success or error; unlike the report
        // presenter's overview load, no loading state is hidden first.
        addDisposable(this.examService.getSinglePaperLianKaoReportOverview(false, examId, paperId, subjectCount)
                .compose(YxSchedulers.applySchedulers())
                .doAfterTerminate(view::hideProgress)
                .subscribeWith(new YxSubscriber<YxHttpResult<LianKaoSingleOverview>>() {
            @Override
            public void onValue(YxHttpResult<LianKaoSingleOverview> result) {
                if(result.getCode() == 0){
                    view.showSingleOverview(result.getData());
                } else {
                    view.showLoadFailed();
                }
            }
        }));
    }



    @Override
    public void loadSingleAnalysis(String examId, String paperId) {
        // The analysis request leaves the progress indicator alone; a non-zero code reports
        // failure through the same showLoadFailed as the overview.
        addDisposable(this.examService.getPaperLianKaoSameGroupAnalysis(false, examId, paperId)
            .compose(YxSchedulers.applySchedulers())
            .subscribeWith(new YxSubscriber<YxHttpResult<LianKaoAnalysis>>() {
            @Override
            public void onValue(YxHttpResult<LianKaoAnalysis> result) {
                if(result.getCode() == 0){
                    view.showSingleAnalysis(result.getData());
                } else {
                    view.showLoadFailed();
                }
            }
        }));
    }
}
