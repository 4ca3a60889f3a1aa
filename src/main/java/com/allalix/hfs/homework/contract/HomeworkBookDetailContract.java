/*
 * Pairs a presenter that loads book detail for a subject id with a view that receives the detail
 * object or, on failure, the request result.
 */
package com.allalix.hfs.homework.contract;

import com.allalix.hfs.base.BaseView;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.homeworkApi.entity.HomeworkBookDetail;

public interface HomeworkBookDetailContract {

    interface HomeworkBookDetailBasePresenter {

        void loadBookDetail(String subjectId);

    }

    interface HomeworkBookDetailView extends BaseView {

        void showBookDetail(HomeworkBookDetail data);

        void onDetailError(YxHttpResult errMsg);
    }
}
