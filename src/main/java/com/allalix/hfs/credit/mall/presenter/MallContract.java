package com.allalix.hfs.credit.mall.presenter;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.creditmall.entity.LuckyDraw;
import com.allalix.yxrequest.creditmall.entity.LuckyDrawResult;
import com.allalix.yxrequest.creditmall.entity.SoldGood;

import java.util.List;

/**
 * The points mall's two tabs that MallPresenter serves: the goods list and the lucky draw.
 */
public interface MallContract {

    interface GoodsView extends BaseView {
        /**
         * A page of goods: the first page (isRefresh) or the next one; empty when there are no more.
         */
        void onGoodsPageLoaded(boolean isRefresh, List<SoldGood> goods);

        /**
         * The recommended goods shown above the list.
         */
        void onGoodsLoaded(List<SoldGood> goods);
    }

    interface TreasureView extends BaseView {
        /**
         * The lucky-draw activity, null when there is none.
         */
        void onLuckyDrawLoaded(LuckyDraw luckyDraw);

        /**
         * What a draw won.
         */
        void onDrawResult(List<LuckyDrawResult> results);

        /**
         * A draw has been asked for and its result is awaited.
         */
        void showDrawLoading();
    }
}
