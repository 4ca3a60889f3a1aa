/*
 * Contract for previewing questions by id: the presenter loads them all or from a cursor position,
 * and the view takes either the question list or the raw HTTP result that wraps it.
 */
package com.allalix.hfs.raise.contract;

import com.allalix.hfs.base.BaseView;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.raise.entity.question.QuestionEntity;

import java.util.List;

public interface TeacherCoachPreviewContract {

    public interface TeacherCoachPreviewView extends BaseView {

        void showQuestions(List<QuestionEntity> records);

        void showQuestionResult(YxHttpResult<List<QuestionEntity>> result);
    }

    public interface TeacherCoachPreviewBasePresenter {

        void loadQuestions(String id);

        void loadQuestionsAt(String id, int cursor);
    }
}
