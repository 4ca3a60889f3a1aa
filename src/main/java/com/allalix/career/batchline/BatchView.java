/*
 * View contract for the batch line screen, used by BatchPresenter: each load has a success
 * callback with its data and an error callback with the server message.
 */
package com.allalix.career.batchline;

import android.widget.ImageView;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.career.batch.BatchInfo;
import com.allalix.yxrequest.career.batch.BatchOptions;

import org.jetbrains.annotations.NotNull;

public interface BatchView extends BaseView {
    void showBatchOptions(@NotNull BatchOptions batchOptions);

    void showOptionsError(@NotNull String msg);

    void showBatchInfo(@NotNull BatchInfo batchInfo);

    void showInfoError(@NotNull String msg);

    public final class DefaultImpls {
        public static void loadImage(@NotNull BatchView batchView, @NotNull ImageView imageView) {
            // Throws NullPointerException on a null image view, then delegates to BaseView's
            // loadingImage.
            imageView.getClass();
            BaseView.DefaultImpls.loadingImage(batchView, imageView);
        }
    }
}
