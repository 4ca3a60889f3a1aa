/*
 * Implements AnswerQuestionPresent by sending each request through a new CareerSchoolTask and
 * reporting the outcome to the held AnswerQuestionView. Each subscription is handed to the view's
 * addDisposable. The callbacks judge success differently: questions need haveData, both submits
 * need code 0, and the report only needs non-null data. On failure the server message is shown as
 * a short toast using the view's context.
 */
package com.allalix.career.school;

import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.career.school.entity.CareerReport;
import com.allalix.yxrequest.career.school.entity.QuestionEntity;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public final class AnswerQuestionPresenter implements AnswerQuestionPresent {
    @NotNull
    public AnswerQuestionView view;

    public AnswerQuestionPresenter(@NotNull AnswerQuestionView view) {
        this.view = view;
    }

    @Override
    public void loadQuestion(@NotNull String testId) {
        // Unlike the other three requests, this one neither calls hideLoading first nor dismisses
        // progress in its callback.
        this.view.addDisposable(new CareerSchoolTask().questionList(testId).subscribeWith(new YxSubscriber<YxHttpResult<QuestionEntity>>() {
            @Override
            public void onValue(YxHttpResult<QuestionEntity> result) {
                AnswerQuestionView answerQuestionView = AnswerQuestionPresenter.this.view;
                if (result.haveData()) {
                    answerQuestionView.showQuestion(result.getData());
                    return;
                }
                ToastUtils.showShortText(answerQuestionView.getContext(), result.getMsg());
            }
        }));
    }

    @Override
    public void submitAnswers(@NotNull HashMap<String, String> body, @NotNull String assessmentId, long duration, @NotNull String taskId) {
        this.view.hideLoading();
        this.view.addDisposable(new CareerSchoolTask().submitAnswer(body, assessmentId, duration, taskId).subscribeWith(new YxSubscriber<YxHttpResult<Object>>() {
            @Override
            public void onValue(YxHttpResult<Object> result) {
                AnswerQuestionView answerQuestionView = AnswerQuestionPresenter.this.view;
                answerQuestionView.dismissProgress();
                // The payload type is Object, so the result code alone decides success; any
                // nonzero code shows the server message instead of showSubmitSuccess.
                if (result.getCode() == 0) {
                    answerQuestionView.showSubmitSuccess();
                    return;
                }
                ToastUtils.showShortText(answerQuestionView.getContext(), result.getMsg());
            }
        }));
    }

    @Override
    public void loadReport(@NotNull HashMap<String, String> body, @NotNull String assessmentId, long duration) {
        this.view.hideLoading();
        // The answer map, assessmentId and duration are passed to careerReport without the taskId
        // that submitAnswers sends.
        this.view.addDisposable(new CareerSchoolTask().careerReport(body, assessmentId, duration).subscribeWith(new YxSubscriber<YxHttpResult<CareerReport>>() {
            @Override
            public void onValue(YxHttpResult<CareerReport> result) {
                AnswerQuestionView answerQuestionView = AnswerQuestionPresenter.this.view;
                answerQuestionView.dismissProgress();
                // Only the presence of data is checked, so the result code plays no part here; for
                // example, a response with data and a nonzero code still reaches showReport.
                if (result.getData() != null) {
                    answerQuestionView.showReport(result.getData());
                    return;
                }
                ToastUtils.showShortText(answerQuestionView.getContext(), result.getMsg());
            }
        }));
    }

    @Override
    public void submitFeedback(@NotNull String testId, @NotNull HashMap<String, String> body, long duration) {
        this.view.hideLoading();
        // Feedback goes through submitElectiveAnswer, with testId first. It ends in the same
        // showSubmitSuccess callback as submitAnswers, so the view cannot tell the two apart.
        this.view.addDisposable(new CareerSchoolTask().submitElectiveAnswer(testId, body, duration).subscribeWith(new YxSubscriber<YxHttpResult<Object>>() {
            @Override
            public void onValue(YxHttpResult<Object> result) {
                AnswerQuestionView answerQuestionView = AnswerQuestionPresenter.this.view;
                answerQuestionView.dismissProgress();
                // Same rule as submitAnswers: code 0 is success, anything else becomes a toast.
                if (result.getCode() == 0) {
                    answerQuestionView.showSubmitSuccess();
                    return;
                }
                ToastUtils.showShortText(answerQuestionView.getContext(), result.getMsg());
            }
        }));
    }
}
