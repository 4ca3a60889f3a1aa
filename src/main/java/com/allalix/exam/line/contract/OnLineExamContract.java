/*
 * Contract between the exam list screen and its presenter: the presenter loads pages of exams by
 * keyword and fetches the server time to start an exam, and the view shows the list, the empty
 * state or the start.
 */
package com.allalix.exam.line.contract;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.online.entity.OnlineExam;

import java.util.List;

public interface OnLineExamContract {
    interface OnLineExamListView extends BaseView {
        void showExamList(int from, List<OnlineExam.ExamsBean> examsBeans);

        void showExamStart(long startTime, OnlineExam.ExamsBean examsBean);

        void onLoadEnd();

        void showEmptyView(boolean isEmpty);
    }

    interface Presenter {
        void startExam(OnlineExam.ExamsBean examsBean);

        void loadExamList(int from, int page, String keyword);
    }
}
