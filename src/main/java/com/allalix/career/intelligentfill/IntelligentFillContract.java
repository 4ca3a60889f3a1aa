/*
 * Pairs the presenter and view interfaces of the intelligent-fill screen: the presenter loads use
 * counts and options, and the view shows them or reports a failure. DefaultImpls supplies
 * loadImage by delegating to BaseView's loadingImage.
 */
package com.allalix.career.intelligentfill;

import android.widget.ImageView;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.career.Intelligence.InteligenceOptions;
import com.allalix.yxrequest.career.UseCounts;

import org.jetbrains.annotations.NotNull;

public interface IntelligentFillContract {
    public interface IntelligentFillPresent {
        void loadUseCounts();

        void loadOptions();
    }

    public interface IntelligentFillView extends BaseView {

        void showFailure();

        void showUseCounts(@NotNull UseCounts counts);

        void showOptions(@NotNull InteligenceOptions options);

        public final class DefaultImpls {

            /**
             * Takes the view explicitly as $this and forwards it, with the ImageView, unchanged.
             */
            public static void loadImage(@NotNull IntelligentFillView $this, @NotNull ImageView imageView) {
                BaseView.DefaultImpls.loadingImage($this, imageView);
            }
        }
    }
}
