/*
 * Pairs a presenter that loads the book configuration and saves a user configuration with a view
 * that is told about the loaded config, a successful save, and failures of either request.
 */
package com.allalix.hfs.homework.contract;

import com.allalix.hfs.base.BaseView;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestionBookConfig;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestionUserConfig;

public interface HomeworkSetBookContract {

    interface HomeworkSetBookBasePresenter {

        void loadConfig();

        void saveConfig(ExamQuestionUserConfig config);

    }

    interface HomeworkSetBookView extends BaseView {

        void showBookConfig(ExamQuestionBookConfig data);

        void onSaveSuccess();

        void onSaveError(YxHttpResult errMsg);

        void onConfigError(YxHttpResult errMsg);
    }
}
