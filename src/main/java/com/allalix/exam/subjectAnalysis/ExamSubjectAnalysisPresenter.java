/*
 * Loads the subject analysis through ExamSubjectAnalysisTask and routes the reply to the view.
 * loadAnalysis subscribes to task.loadPaperAnalysis and registers the subscription with
 * view.addDisposable. In onValue, the data of a code 0 result goes to showAnalysis, and a result
 * with any other code goes whole to showError.
 */
package com.allalix.exam.subjectAnalysis;

import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.v3.enums.ExamMode;
import com.allalix.yxrequest.v3.exam.entity.ExamPaperAnalysis;

public class ExamSubjectAnalysisPresenter implements ExamSubjectAnalysisContract.ExamSubjectAnalysisBasePresenter {

    private ExamSubjectAnalysisContract.ExamSubjectAnalysisView view;
    private ExamSubjectAnalysisTask task;

    public ExamSubjectAnalysisPresenter(ExamSubjectAnalysisContract.ExamSubjectAnalysisView view) {
        this.view = view;
        this.task = new ExamSubjectAnalysisTask();
    }

    @Override
    public void loadAnalysis(String type, ExamMode mode) {
        if (view != null) {
            view.addDisposable(task.loadPaperAnalysis(type, mode).subscribeWith(new YxSubscriber<YxHttpResult<ExamPaperAnalysis>>() {
                @Override
                public void onValue(YxHttpResult<ExamPaperAnalysis> result) {
                    // A null result reaches neither view method.
                    if (result != null){
                        if (result.getCode() == 0){
                            view.showAnalysis(result.getData());
                        }else {
                            view.showError(result);
                        }
                    }

                }

            }));
        }
    }

}
