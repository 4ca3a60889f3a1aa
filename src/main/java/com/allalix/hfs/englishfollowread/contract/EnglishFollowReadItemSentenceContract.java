/*
 * Contract for sentence items: the presenter loads details for a list of numeric ids, and the view
 * receives the matching detail list or an error result.
 */
package com.allalix.hfs.englishfollowread.contract;

import com.allalix.hfs.base.BaseView;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.tikuApi.entity.EnglishFollowReadSentenceDetail;

import java.util.List;

public interface EnglishFollowReadItemSentenceContract {

    interface View extends BaseView {

        void showSentenceDetails(List<EnglishFollowReadSentenceDetail> data);

        void onError(YxHttpResult error);
    }

    interface Presenter {

        void loadSentenceDetails(List<Long> ids);
    }
}
