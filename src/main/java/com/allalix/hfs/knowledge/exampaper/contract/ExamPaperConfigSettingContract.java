/*
 * Pairs a view and a presenter for the exam-paper config screen. The presenter loads the category
 * config for a period and subject, and requests or saves a user config. The view receives the
 * loaded config, the user config, and the results and errors of posting and submitting.
 */
package com.allalix.hfs.knowledge.exampaper.contract;

import com.allalix.hfs.base.BaseView;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.tikuApi.entity.ExamPaperConfig;
import com.allalix.yxrequest.tikuApi.entity.ExamPaperUserConfig;

public interface ExamPaperConfigSettingContract {
    interface ExamPaperConfigSettingView extends BaseView {

        void showConfig(ExamPaperConfig examPaperConfig);

        void showUserConfig(ExamPaperUserConfig examPaperUserConfig);

        void onPostResult(YxHttpResult result);

        /**
         * ExamPaperConfigSettingFragment treats code 0 here as success and closes its activity.
         */
        void onSubmitResult(YxHttpResult result);

        void onSubmitError(YxHttpResult result);
    }

    interface ExamPaperConfigSettingBasePresenter {
        void savePaperConfig(ExamPaperUserConfig paperUserConfig);

        void loadConfig(String period, String subject);

        void requestConfig(String period, String subject, String categoryId);
    }
}
