/*
 * Pairs a presenter, which loads exam pages by start offset and size and fetches a new-exam count,
 * with a view that renders pages, the empty state, load completion and a push-notification tip.
 */
package com.allalix.exam.history.contract;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.v3.exam.entity.HistoryExam;

public interface HistoryExamContract {

    interface Presenter {

        void loadExams(int startNo, int size);

        void loadNewExamCount();
    }

    interface HistoryExamView extends BaseView {
        /**
         * 展示考试列表
         */
        void showExams(boolean isRefresh, HistoryExam exams);

        /**
         * 是否展示空状态页面
         */
        void showEmptyView(boolean isShow);

        /**
         * 加载回调
         */
        void onLoadFinished(boolean isRefresh);

        /**
         * 展示提示状态条
         */
        void showOpenPushTip(int examTime);

    }

}
