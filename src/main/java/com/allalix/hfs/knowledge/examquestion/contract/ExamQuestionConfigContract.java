/*
 * Declares two parallel view and presenter interface pairs. Each presenter loads choices for a
 * period and subject and saves an ExamQuestionUserConfig. Each view receives the loaded config, a
 * YxHttpResult on failure, and the save outcome as a message and a code.
 */
package com.allalix.hfs.knowledge.examquestion.contract;

import com.allalix.hfs.base.BaseView;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestionBookConfig;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestionTreeConfig;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestionUserConfig;

/**
 * The question bank's settings: by textbook (book config) or by knowledge system (knowledge tree config); each loads
 * its choices and saves the user's config.
 */
public interface ExamQuestionConfigContract {

    interface ExamQuestionBookConfigView extends BaseView {
        void onBookConfigLoaded(ExamQuestionBookConfig config);

        void onBookConfigError(YxHttpResult result);

        /**
         * Reports saving as a message and a code rather than as a YxHttpResult.
         */
        void onSaveConfigResult(String message, int code);
    }

    interface ExamQuestionBookConfigBasePresenter {
        void loadBookConfig(String period, String subject);

        void submitUserConfig(ExamQuestionUserConfig config);
    }

    /**
     * Same shape as the book-config view, with tree-specific names.
     */
    interface ExamQuestionKnowledgeTreeConfigView extends BaseView {
        void showKnowledgeTree(ExamQuestionTreeConfig config);

        void onRequestError(YxHttpResult result);

        void onSetConfigResult(String message, int code);
    }

    interface ExamQuestionKnowkledgeTreeBasePresenter {
        void loadTreeConfig(String period, String subject);

        void submitTreeConfig(ExamQuestionUserConfig config);
    }
}
