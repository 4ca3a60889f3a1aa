/*
 * View side of the answer-question flow. On top of BaseView it receives questions, a report or a
 * submit-success signal from AnswerQuestionPresenter. bindLoadingImage forwards to
 * BaseView.DefaultImpls.loadingImage, passing this view as the first argument.
 */
package com.allalix.career.school;

import android.widget.ImageView;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.career.school.entity.CareerReport;
import com.allalix.yxrequest.career.school.entity.QuestionEntity;

import org.jetbrains.annotations.NotNull;

public interface AnswerQuestionView extends BaseView {
    void showQuestion(@NotNull QuestionEntity questionEntity);

    void showReport(@NotNull CareerReport careerReport);

    void showSubmitSuccess();

    public static final class DefaultImpls {
        public static void bindLoadingImage(@NotNull AnswerQuestionView answerQuestionView, @NotNull ImageView imageView) {
            BaseView.DefaultImpls.loadingImage(answerQuestionView, imageView);
        }
    }
}
