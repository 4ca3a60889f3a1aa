/*
 * Callbacks driven by CareerCpPresenter: results on success, possibly null, a failure signal, and
 * the saved cp id after a successful save. bindLoadingImage forwards to
 * BaseView.DefaultImpls.loadingImage with this view.
 */
package com.allalix.career.school;

import android.widget.ImageView;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.career.elective.entity.CpResults;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CareerCpView extends BaseView {
    void onCpLoadFailed();

    void showCpResults(@Nullable CpResults cpResults);

    void showSaveSuccess(@Nullable String cpId);

    public static final class DefaultImpls {
        public static void bindLoadingImage(@NotNull CareerCpView careerCpView, @NotNull ImageView imageView) {
            BaseView.DefaultImpls.loadingImage(careerCpView, imageView);
        }
    }
}
