package com.allalix.base;

import android.widget.ImageView;

import org.jetbrains.annotations.NotNull;

/**
 * A base view contains all the basic view-layer APIs.
 */
public interface YxBaseView<P> extends CommonView {
    void setPresenter(P presenter);

    P getPresenter();

    final class DefaultImpls {
        /**
         * Keeps CommonView's default setImage, which leaves the image view unchanged.
         */
        public static <P> void setImage(YxBaseView<P> $this, @NotNull ImageView imageView) {
            CommonView.DefaultImpls.setImage($this, imageView);
        }
    }
}
