/*
 * Loads an exam's brief for the exam view. loadExam locks the view and asks ExamTask for the brief
 * with the current pageNum. On the response it either shows the brief, or shows the server message
 * and re-enables the entrance. The subscription goes to view.addDisposable, so the view can
 * dispose it.
 */
package com.allalix.exam;

import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.v3.exam.entity.ExamBrief;

public class ExamPresenter implements ExamContract.Presenter {
    /**
     * Stays 0 until setPageNum is called. It is passed as the second argument of queryExamBrief,
     * which ExamTask names type.
     */
    public int pageNum;
    public ExamContract.View view;
    /**
     * Created directly rather than taken from the Kodein module, so each presenter owns its own
     * ExamTask and service references.
     */
    public ExamTask examTask = new ExamTask();

    public ExamPresenter(ExamContract.View view) {
        this.view = view;
    }

    @Override
    public void loadExam(String examId) {

        view.showLockState(true);

        view.addDisposable(examTask
                .queryExamBrief(examId, pageNum)
                .subscribeWith(new YxSubscriber<YxHttpResult<ExamBrief>>() {
                    @Override
                    public void onValue(YxHttpResult<ExamBrief> examReportPage) {
                        view.showLockState(false);

                        // Code 0 counts as success. Any other code shows the result's message in
                        // the view's context.
                        if (examReportPage.getCode() == 0) {
                            view.showExamBrief(examReportPage.getData());
                        } else {
                            examReportPage.showMessage(view.getViewContext());
                            view.showEntranceEnabled(true);
                        }
                    }
                }));
    }


    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }
}
