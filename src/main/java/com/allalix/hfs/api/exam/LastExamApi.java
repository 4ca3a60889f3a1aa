/*
 * Declares a routed ARouter service for the user's most recent exam: fetching it as a Flowable,
 * and showing or opening it from a BaseView for a given ExamPage.
 */
package com.allalix.hfs.api.exam;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.allalix.hfs.base.BaseView;
import com.allalix.hfs.enums.ExamPage;
import com.allalix.yxrequest.v3.exam.entity.HistoryExam;

import io.reactivex.Flowable;

public interface LastExamApi extends IProvider {
    void openLastExam(BaseView baseView, ExamPage page, String url);
    void showLastExam(BaseView baseView, ExamPage page);
    Flowable<HistoryExam.ListBean> getLastExam();
}
