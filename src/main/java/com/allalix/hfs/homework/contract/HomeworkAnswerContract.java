/*
 * Pairs a presenter that loads answers for one section id with a view that receives either the
 * answer list or the failed request result.
 */
package com.allalix.hfs.homework.contract;

import com.allalix.hfs.base.BaseView;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.homeworkApi.entity.HomeworkAnswerItem;

import java.util.List;

public interface HomeworkAnswerContract {

    interface HomeworkAnswerBasePresenter {

        void loadAnswers(String sectionId);

    }

    interface HomeworkAnswerView extends BaseView {

        void showAnswers(List<HomeworkAnswerItem> data);

        void showError(YxHttpResult errMsg);
    }
}
