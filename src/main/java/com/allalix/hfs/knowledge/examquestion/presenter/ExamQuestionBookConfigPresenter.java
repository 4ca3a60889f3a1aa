/*
 * Loads the textbook configuration for a period and subject, and submits the user's chosen
 * configuration, driving one view through progress, success and error callbacks. Both methods
 * follow the same path. Each checks the view, shows an indicator, runs the task's request through
 * the shared scheduler transform, registers the subscription with the view, and dismisses the
 * indicator after the stream completes or fails. setView must be called before either method,
 * otherwise the call is ignored.
 */
package com.allalix.hfs.knowledge.examquestion.presenter;

import com.allalix.hfs.knowledge.examquestion.contract.ExamQuestionConfigContract;
import com.allalix.hfs.knowledge.task.ExamQuestionTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestionBookConfig;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestionUserConfig;

import io.reactivex.functions.Action;

public class ExamQuestionBookConfigPresenter implements ExamQuestionConfigContract.ExamQuestionBookConfigBasePresenter {

    /**
     * One task instance serves both the load and the submit, and each call builds its own stream
     * from it.
     */
    private ExamQuestionTask task = new ExamQuestionTask();
    private ExamQuestionConfigContract.ExamQuestionBookConfigView view;

    public void setView(ExamQuestionConfigContract.ExamQuestionBookConfigView view) {
        this.view = view;
    }

    @Override
    public void loadBookConfig(String period, String subject) {
        if (view!=null) {
            view.showProgress();
            view.addDisposable(task.getBookConfig(period, subject)
                    .compose(YxSchedulers.<YxHttpResult<ExamQuestionBookConfig>>applySchedulers())
                    .doAfterTerminate(new Action() {
                        @Override
                        public void run() throws Exception {
                            view.dismissProgress();
                        }
                    })
                    .subscribeWith(new YxSubscriber<YxHttpResult<ExamQuestionBookConfig>>() {
                        @Override
                        public void onValue(YxHttpResult<ExamQuestionBookConfig> examQuestionBookConfigYxHttpResult) {
                            if (examQuestionBookConfigYxHttpResult != null) {
                                // Code 0 is the success code, and only then is the payload handed
                                // over, even if getData() is null. Any other code, e.g. 3, goes to
                                // onBookConfigError with the whole result, so the view can read
                                // its code and message.
                                if (examQuestionBookConfigYxHttpResult.getCode() == 0) {
                                    view.onBookConfigLoaded(examQuestionBookConfigYxHttpResult.getData());
                                } else {
                                    view.onBookConfigError(examQuestionBookConfigYxHttpResult);
                                }
                            } else {
                                // A null reply becomes a synthetic result with code -1, so the
                                // error callback always receives a result object.
                                YxHttpResult<ExamQuestionBookConfig> result = new YxHttpResult<>();
                                result.setCode(-1);
                                view.onBookConfigError(result);
                            }
                        }
                    }));
        }
    }

    @Override
    public void submitUserConfig(ExamQuestionUserConfig config) {
        if (view!=null) {
            // Shows a text loading message instead of the plain progress indicator. It is closed
            // with the same dismissProgress call the load uses.
            view.showLoadingMessage("正在提交，请稍后...");
            view.addDisposable(task.submitBookConfig(config)
                    .compose(YxSchedulers.<YxHttpResult>applySchedulers())
                    .doAfterTerminate(new Action() {
                        @Override
                        public void run() throws Exception {
                            view.dismissProgress();
                        }
                    })
                    .subscribeWith(new YxSubscriber<YxHttpResult>() {
                        @Override
                        public void onValue(YxHttpResult yxHttpResult) {
                            // Only a code-0 reply reaches the view. A null reply or a non-zero
                            // code produces no callback beyond the progress dismissal.
                            if(yxHttpResult!=null&&yxHttpResult.getCode()==0) {
                                view.onSaveConfigResult(yxHttpResult.getMessage(), yxHttpResult.getCode());
                            }
                        }
                    }));
        }
    }
}
