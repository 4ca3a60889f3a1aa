/*
 * Pairs a presenter that loads the list of homework subjects with a view that receives the
 * subjects or the failed request result.
 */
package com.allalix.hfs.homework.contract;

import com.allalix.hfs.base.BaseView;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.homeworkApi.entity.HomeworkSubject;

import java.util.List;

public interface HomeworkSubjectContract {

    interface HomeworkSubjectBasePresenter {

        void loadSubjects();

    }

    interface HomeworkSubjectView extends BaseView {

        void showSubjects(List<HomeworkSubject> data);

        void onLoadError(YxHttpResult errMsg);
    }
}
