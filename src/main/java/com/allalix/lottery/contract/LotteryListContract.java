package com.allalix.lottery.contract;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.lottery.entity.DrawBasicInfo;
import com.allalix.yxrequest.lottery.entity.DrawsList;

/**
 * The draw list and my draws: the winners' marquee and a page of draws.
 */
public interface LotteryListContract {

    interface View extends BaseView {
        void showBasicInfo(DrawBasicInfo info);

        /** A page of draws; null when the request failed. */
        void showDraws(DrawsList draws);
    }
}
