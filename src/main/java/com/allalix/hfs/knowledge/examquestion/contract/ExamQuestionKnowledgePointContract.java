package com.allalix.hfs.knowledge.examquestion.contract;

import com.allalix.hfs.base.BaseView;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.tikuApi.entity.BookKnowledge;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestionUserConfig;
import com.allalix.yxrequest.tikuApi.entity.Knowledge;

/**
 * A subject's knowledge list in the question bank: the saved config (by textbook or knowledge system), then the
 * book's or the tree's knowledge.
 */
public interface ExamQuestionKnowledgePointContract {

    interface ExamQuestionKnowledgePointView extends BaseView {
        void onBookKnowledgeLoaded(BookKnowledge knowledge);

        void onKnowledgeError(YxHttpResult result);

        void onUserConfigLoaded(ExamQuestionUserConfig config);

        /** No config saved yet: the settings open. */
        void onSettingsRequested();

        void onConfigError(YxHttpResult result);

        void onKnowledgeLoaded(Knowledge knowledge);

        void onTreeError(YxHttpResult result);
    }

    interface ExamQuestionKnowledgePointBasePresenter {
        void loadBookKnowledge(int bookKnowledgeId);

        void loadUserConfig(String period, String subject, String grade);

        void loadKnowledge(int knowledgeId);
    }
}
