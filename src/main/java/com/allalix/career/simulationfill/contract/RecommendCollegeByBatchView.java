/*
 * Contract for the screen that receives those results: showRecommendCollege gets each page
 * response and showOperateResult gets the reply to an operate request. DefaultImpls forwards
 * loadingImage to BaseView's shared helper so Java callers can reach it.
 */
package com.allalix.career.simulationfill.contract;

import android.widget.ImageView;

import com.allalix.hfs.base.BaseView;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.career.simulationfill.entity.RecommendCollege;

import org.jetbrains.annotations.NotNull;

public interface RecommendCollegeByBatchView extends BaseView {

    void showRecommendCollege(@NotNull YxHttpResult<RecommendCollege> recommendCollegeYxHttpResult);

    void showOperateResult(@NotNull YxHttpResult<Object> recommendCollegeYxHttpResult);

    final class DefaultImpls {
        public static void loadingImage(@NotNull RecommendCollegeByBatchView view, @NotNull ImageView imageView) {
            BaseView.DefaultImpls.loadingImage(view, imageView);
        }
    }
}
