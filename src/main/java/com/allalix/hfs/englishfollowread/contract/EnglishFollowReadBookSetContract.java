/*
 * Contract for choosing a textbook. The presenter loads the book configuration and saves a grade,
 * period and press version for a user. The view receives the configuration, a load error, or the
 * save's result: the updated record on success, the error result on failure.
 */
package com.allalix.hfs.englishfollowread.contract;

import com.allalix.hfs.base.BaseView;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestionBookConfig;
import com.allalix.yxrequest.tikuApi.entity.ScoreEnglishReadPK;

public interface EnglishFollowReadBookSetContract {

    interface View extends BaseView {
        void showBookConfig(ExamQuestionBookConfig examQuestionBookConfig);

        void onError(YxHttpResult yxHttpResult);

        void onSetBookSuccess(ScoreEnglishReadPK scoreEnglishReadPK);

        void onSetBookFailed(YxHttpResult yxHttpResult);
    }

    interface Presenter {
        void loadBookInfo();

        void saveBookSet(String userId, String grade, String period, int pressVersion);
    }
}
