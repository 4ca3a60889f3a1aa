/*
 * Pairs a view that shows a rank list with a presenter that loads that list by a type string or a
 * single detail by id.
 */
package com.allalix.hfs.englishfollowread.contract;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.tikuApi.entity.EnglishFollowRankList;

public interface EnglishFollowRankListContract {

    interface View extends BaseView {

        void showRankList(EnglishFollowRankList data);
    }

    interface Presenter {

        void loadRankList(String type);

        void loadRankDetail(String id);
    }
}
