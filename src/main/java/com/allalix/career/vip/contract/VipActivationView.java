/*
 * View contract for VIP code activation, with one callback for each presenter request: the
 * verification outcome, and after payment the new VIP end time. Both callbacks receive the raw
 * YxHttpResult.
 */
package com.allalix.career.vip.contract;

import android.widget.ImageView;

import com.allalix.hfs.base.BaseView;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.career.vip.entity.CodeVerificationRole;
import com.allalix.yxrequest.career.vip.entity.VipEndTime;

import org.jetbrains.annotations.NotNull;

public interface VipActivationView extends BaseView {

    void showCodeVerification(@NotNull YxHttpResult<CodeVerificationRole> result);

    void showVipEndTime(@NotNull YxHttpResult<VipEndTime> result);

    public final class DefaultImpls {

        /**
         * Forwards to BaseView's loadingImage, the same as the other views' DefaultImpls.
         */
        public static void loadingImage(@NotNull VipActivationView view, @NotNull ImageView imageView) {
            BaseView.DefaultImpls.loadingImage(view, imageView);
        }
    }
}
