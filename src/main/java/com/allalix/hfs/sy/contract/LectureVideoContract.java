/*
 * Declares the view and presenter roles of the lecture video screen. The presenter resolves a
 * playable address for a video and records a play, and the view receives the address through
 * showVideoUrl. DefaultImpls.loadingImage forwards to BaseView's version, and the presenter's
 * masked loadVideoUrl forwards the five real arguments directly.
 */
package com.allalix.hfs.sy.contract;

import android.widget.ImageView;

import com.allalix.hfs.base.BaseView;

import org.jetbrains.annotations.NotNull;

public interface LectureVideoContract {
    interface View extends BaseView{
        void showVideoUrl(@NotNull String url);

        final class DefaultImpls {
            public static void loadingImage(@NotNull View view, @NotNull ImageView imageView) {
                BaseView.DefaultImpls.loadingImage(view, imageView);
            }
        }
    }

    interface Presenter{
        /**
         * isFree chooses between the V2 and the plain video-address request in
         * LectureVideoPresenter.
         */
        void loadVideoUrl(@NotNull String vid, @NotNull String type, int offset, int limit, boolean isFree);

        void addVideoPlayCount(@NotNull String chapterNo);

        final class DefaultImpls {
            // Kotlin 默认参数的桥接方法，mask 中置位的参数取默认值
            public static void loadVideoUrl(Presenter presenter, String vid, String type, int offset, int limit,
                                            boolean isFree, int mask, Object marker) {
                // No parameter of loadVideoUrl has a default, so mask and marker change nothing.
                presenter.loadVideoUrl(vid, type, offset, limit, isFree);
            }
        }
    }

}
