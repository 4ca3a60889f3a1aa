/*
 * View contract for the online VIP purchase screen. It adds one callback that receives the raw
 * payment result, and DefaultImpls forwards loadingImage to BaseView's shared implementation.
 */
package com.allalix.career.vip.contract;

import android.widget.ImageView;

import com.allalix.hfs.base.BaseView;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.payments.entity.PaymentsResult;

import org.jetbrains.annotations.NotNull;

public interface CareerOpenVipOnlineView extends BaseView {

    /**
     * Receives the whole YxHttpResult unchecked, so the view must inspect its status and data
     * itself.
     */
    void showPaymentResult(@NotNull YxHttpResult<PaymentsResult> result);

    public final class DefaultImpls {

        public static void loadingImage(@NotNull CareerOpenVipOnlineView view, @NotNull ImageView imageView) {
            BaseView.DefaultImpls.loadingImage(view, imageView);
        }
    }
}
