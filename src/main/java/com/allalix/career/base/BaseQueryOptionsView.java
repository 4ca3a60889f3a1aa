/*
 * View contract that receives loaded common query options, on top of the shared BaseView behavior.
 */
package com.allalix.career.base;

import android.widget.ImageView;

import com.allalix.hfs.base.BaseView;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.career.voluntaryfilling.entity.CommonQueryOptions;

import org.jetbrains.annotations.NotNull;

public interface BaseQueryOptionsView extends BaseView {

    void showQueryOptions(@NotNull YxHttpResult<CommonQueryOptions> http);

    public final class DefaultImpls {
        public static void loadImage(@NotNull BaseQueryOptionsView baseQueryOptionsView, @NotNull ImageView imageView) {
            // Throws NullPointerException on a null image view before delegating to BaseView's
            // loadingImage.
            imageView.getClass();
            BaseView.DefaultImpls.loadingImage(baseQueryOptionsView, imageView);
        }
    }
}
