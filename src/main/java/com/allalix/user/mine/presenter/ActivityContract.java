/*
 * Declares presenter interfaces for recent reviews and prizes plus the prize view; PrizePresenter
 * in this package implements the prize pair.
 */
package com.allalix.user.mine.presenter;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.activities.entity.Prize;

import java.util.List;

public interface ActivityContract {

    interface RecentReviewPresenter {

        void loadRecentReviews(int count);

    }

    interface PrizePresenter {

        void loadPrizes();

    }

    interface PrizeView extends BaseView {

        void showPrizes(List<Prize> prizes);
    }

}
