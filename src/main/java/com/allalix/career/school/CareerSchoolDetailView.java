/*
 * View callbacks for the career school detail screen: the loaded detail, a load-failed state that
 * follows a toast, and play info. bindLoadingImage forwards to BaseView.DefaultImpls.loadingImage,
 * passing this view as the first argument.
 */
package com.allalix.career.school;

import android.widget.ImageView;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.career.school.entity.CareerSchoolDetail;
import com.allalix.yxrequest.career.school.entity.CareerXtPlayEntity;

import org.jetbrains.annotations.NotNull;

public interface CareerSchoolDetailView extends BaseView {
    void showDetail(@NotNull CareerSchoolDetail careerSchoolDetail);

    void showLoadFailed();

    void showPlayInfo(@NotNull CareerXtPlayEntity careerXtPlayEntity);

    public static final class DefaultImpls {
        public static void bindLoadingImage(@NotNull CareerSchoolDetailView careerSchoolDetailView, @NotNull ImageView imageView) {
            BaseView.DefaultImpls.loadingImage(careerSchoolDetailView, imageView);
        }
    }
}
