/*
 * Loads the grade's recent exams and, for a chosen exam id, its students, passing each result to
 * the view. Each call shows progress, registers its subscription through addDisposable, and
 * dismisses progress when the request ends. Results without data go to an error callback for exams
 * but only to a toast for students.
 */
package com.allalix.exam.history.presenter;

import com.allalix.exam.history.contract.ExamClaimContract;
import com.allalix.exam.history.task.HistoryExamTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.students.entity.ExamStudent;
import com.allalix.yxrequest.students.entity.GradeLastExam;

import java.util.List;

public class ExamClaimPresenter implements ExamClaimContract.ExamClaimPresent{


    public ExamClaimContract.ExamClaimView view;

    public HistoryExamTask historyExamTask = new HistoryExamTask();

    public ExamClaimPresenter(ExamClaimContract.ExamClaimView view){
        this.view = view;
    }

    @Override
    public void loadLastExams() {
        view.showProgress();
        // The disposable is registered with the view before the request finishes.
        view.addDisposable(historyExamTask.getLastExams()
                .doAfterTerminate(()-> view.dismissProgress())
                .subscribeWith(new YxSubscriber<YxHttpResult<List<GradeLastExam>>>() {
                    @Override
                    public void onValue(YxHttpResult<List<GradeLastExam>> resultV3) {
                        // haveData decides between the list callback and the error callback, and
                        // both take the server message.
                        if (resultV3.haveData()) {
                            // The message is passed on as the default exam argument of
                            // showLastExams.
                            getView().showLastExams(resultV3.getData(), resultV3.getMsg());
                        } else {
                            getView().showLastExamsError(resultV3.getMsg());
                        }
                    }
                }));
    }

    @Override
    public void loadExamStudents(long examId) {
        view.showProgress();
        view.addDisposable( historyExamTask.getExamStudents(examId)
                .doAfterTerminate(()-> view.dismissProgress())
                .subscribeWith(new YxSubscriber<YxHttpResult<List<ExamStudent>>>() {
                    @Override
                    public void onValue(YxHttpResult<List<ExamStudent>> listResult) {
                        if (listResult.haveData()) {
                            // examId comes from the method argument captured by this callback, not
                            // from the response.
                            getView().showExamStudents(examId, listResult.getData());
                        } else {
                            // When there is no data only a toast is shown; showExamStudents is not
                            // called, so the view keeps whatever it showed before.
                            getView().showToast(listResult.getMsg());
                        }
                    }
                }));
    }

    private ExamClaimContract.ExamClaimView getView() {
        return view;
    }
}
