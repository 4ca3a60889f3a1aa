package com.allalix.hfs.credit.mall.presenter;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.creditmall.entity.ExchangeRecord;
import com.allalix.yxrequest.creditmall.entity.SoldGoodDetail;

import java.util.List;

/**
 * The points mall's screens that CreditMallPresenter serves.
 */
public interface CreditMallContract {

    interface CreditView extends BaseView {
        /**
         * The user's credit balance and what the last action cost.
         */
        void onCreditUpdated(int creditCount, int costCount);
    }

    interface ExchangeRecordView extends BaseView {
        void showRecords(List<ExchangeRecord> records);
    }

    interface GoodDetailView extends BaseView {
        void showGoodDetail(SoldGoodDetail soldGoodDetail);
    }

    interface GoodOrderView extends BaseView {
        void onExchangeSuccess();

        /**
         * The user's credit and study-coin balances.
         */
        void showUserPoints(int point, int studyCoin);
    }
}
