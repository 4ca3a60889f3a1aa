/*
 * Loads the questions of one practice for TeacherCoachPreviewView, either from
 * RaiseTask.getLocalQuestions or from one of two RaiseTask requests chosen by a type code.
 * loadQuestionsAt shows progress, and the chosen fetch hides it in doAfterTerminate. Both fetch
 * methods hand the raw YxHttpResult to showQuestionResult, so the view checks it for success.
 * Every subscription is given to the view through addDisposable. The view comes from the
 * constructor, and this presenter only reads it.
 */
package com.allalix.hfs.raise.presenter;

import com.allalix.hfs.raise.contract.TeacherCoachPreviewContract;
import com.allalix.hfs.raise.task.RaiseTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.raise.entity.question.QuestionEntity;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;

import java.util.List;

public class TeacherCoachPreViewPresenter implements TeacherCoachPreviewContract.TeacherCoachPreviewBasePresenter {
    public TeacherCoachPreviewContract.TeacherCoachPreviewView view;
    public RaiseTask raiseTask;

    public TeacherCoachPreViewPresenter(TeacherCoachPreviewContract.TeacherCoachPreviewView view) {
        this.view = view;
        raiseTask = new RaiseTask();
    }

    @Override
    public void loadQuestions(String practiseId) {
        if (view != null){
            Disposable disposable = raiseTask.getLocalQuestions(practiseId)
                                             .compose(YxSchedulers.<List<QuestionEntity>>io2Main())
                                             .subscribeWith(new YxSubscriber<List<QuestionEntity>>() {
                                                 @Override
                                                 public void onValue(List<QuestionEntity> entities) {
                                                    if (view != null){
                                                        view.showQuestions(entities);
                                                    }
                                                 }
                                             });

            view.addDisposable(disposable);
        }
    }

    @Override
    public void loadQuestionsAt(String practiseId, int type) {
        if (view != null) {
            view.showProgress("");
            switch (type) {
                case 200001:
                    Disposable disposable = fetchQuestions(practiseId);
                    view.addDisposable(disposable);
                    break;
                case 200002:
                    Disposable disposable2 = fetchQuestionsByType(practiseId);
                    view.addDisposable(disposable2);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Uses raiseTask.fetchQuestionsOfPractice. The caller must pass the returned Disposable to the
     * view, as loadQuestionsAt does. Progress is hidden after completion or error, whether or not
     * a result arrived.
     */
    public final Disposable fetchQuestions(String practiseId) {
        Disposable disposable = raiseTask.fetchQuestionsOfPractice(practiseId)
                                         .compose(YxSchedulers.<YxHttpResult<List<QuestionEntity>>>io2Main())
                                         .doAfterTerminate(new Action() {
                                             @Override
                                             public void run() throws Exception {
                                                 view.hideProgress();
                                             }
                                         })
                                         .subscribeWith(new YxSubscriber<YxHttpResult<List<QuestionEntity>>>() {
                                             @Override
                                             public void onValue(YxHttpResult<List<QuestionEntity>> result) {
                                                 view.showQuestionResult(result);
                                             }
                                         });

        return disposable;
    }

    /**
     * Same shape as fetchQuestions, but the data comes from raiseTask.fetchPracticeQuestions. The
     * result is handed over unchecked through showQuestionResult.
     */
    public final Disposable fetchQuestionsByType(String practiseId){
        Disposable disposable2 = raiseTask.fetchPracticeQuestions(practiseId)
                                          .compose(YxSchedulers.<YxHttpResult<List<QuestionEntity>>>io2Main())
                                          .doAfterTerminate(new Action() {
                                              @Override
                                              public void run() throws Exception {
                                                  view.hideProgress();
                                              }
                                          })
                                          .subscribeWith(new YxSubscriber<YxHttpResult<List<QuestionEntity>>>() {
                                              @Override
                                              public void onValue(YxHttpResult<List<QuestionEntity>> result) {
                                                  view.showQuestionResult(result);
                                              }
                                          });
        return disposable2;
    }
}
