/*
 * View contract for choosing a province; the presenter hands it the province response without
 * filtering.
 */
package com.allalix.career.vip.contract;

import android.widget.ImageView;

import com.allalix.hfs.base.BaseView;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.career.vip.entity.Provinces;

import org.jetbrains.annotations.NotNull;

public interface ProvinceSelectionView extends BaseView {

    /**
     * The presenter forwards the result without checking it, so any validation of status or data
     * belongs in the implementation.
     */
    void showProvinces(@NotNull YxHttpResult<Provinces> result);

    public final class DefaultImpls {

        /**
         * Forwards to BaseView.DefaultImpls.loadingImage with the same arguments.
         */
        public static void loadingImage(@NotNull ProvinceSelectionView view, @NotNull ImageView imageView) {
            BaseView.DefaultImpls.loadingImage(view, imageView);
        }
    }
}
