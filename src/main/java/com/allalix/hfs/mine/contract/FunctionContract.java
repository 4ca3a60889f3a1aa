package com.allalix.hfs.mine.contract;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.payments.entity.ChargeRecords;

import java.util.List;

/** The views of CouponPresenter: the order list and the order detail. */
public interface FunctionContract {

    interface View extends BaseView {
        void onRecordsLoaded(boolean isRefresh, List<ChargeRecords> records);

        /** The order was cancelled. */
        void onPayFinished();

        void onLoadingChanged(boolean isLoading);
    }

    interface OrderListView extends BaseView {
        void onRecordsLoaded(boolean isRefresh, List<ChargeRecords> records);

        void onCancelSuccess();

        /** A page came in: isRefresh for the first page, else a further one. */
        void onRefreshFinished(boolean isRefresh);
    }
}
