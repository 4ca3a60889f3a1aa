/*
 * View contract for the VIP plan list screen. Its single extra callback receives the membership
 * entries already unwrapped from the goods response.
 */
package com.allalix.career.vip.contract;

import android.widget.ImageView;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.payments.entity.GoodList;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface CareerOpenVipView extends BaseView {

    /**
     * Called only with a non-null list, because the presenter skips the call when the response,
     * its data or the list is null.
     */
    void showVipMembers(@NotNull List<GoodList.ShengyaMembersBean> list);

    public final class DefaultImpls {

        public static void loadingImage(@NotNull CareerOpenVipView view, @NotNull ImageView imageView) {
            BaseView.DefaultImpls.loadingImage(view, imageView);
        }
    }
}
