package com.allalix.exam.report.contract;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.raise.entity.WeakKnowledgePointInfo;

import java.util.List;

/**
 * View and presenter contracts for the score report screens.
 */
public interface ScoreReportContract {

    interface View extends BaseView {

        boolean isVisible();

        void setContentVisible(boolean show);
    }

    interface KnowledgeView extends BaseView {

        void showWeakKnowledge(List<WeakKnowledgePointInfo> value);

        void showLoadError();
    }

    interface KnowledgePresenter {

        /**
         * subjects is one string, passed to the request unchanged.
         */
        void loadWeakKnowledge(String examId, String classId, String subjects);
    }
}
