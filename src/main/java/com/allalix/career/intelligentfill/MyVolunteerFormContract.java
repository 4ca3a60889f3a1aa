/*
 * Declares the volunteer-form presenter and view. The presenter takes a ZntbFormReq and loads a
 * form in one of two ways, and the view shows the form, which may be null, or an error.
 * DefaultImpls supplies loadImage by forwarding to BaseView's loadingImage.
 */
package com.allalix.career.intelligentfill;

import android.widget.ImageView;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.career.Intelligence.MyVolunteerFormEntity;
import com.allalix.yxrequest.career.Intelligence.ZntbFormReq;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MyVolunteerFormContract {
    public interface MyVolunteerFormPresent {
        void loadVolunteerForm(@NotNull ZntbFormReq formParam);

        void loadVolunteerFormWithCount(@NotNull ZntbFormReq formParam);
    }

    public interface MyVolunteerView extends BaseView {
        void showForm(@Nullable MyVolunteerFormEntity volunteerFormEntity);

        void showError();

        public final class DefaultImpls {
            public static void loadImage(@NotNull MyVolunteerView $this, @NotNull ImageView imageView) {
                BaseView.DefaultImpls.loadingImage($this, imageView);
            }
        }
    }
}
