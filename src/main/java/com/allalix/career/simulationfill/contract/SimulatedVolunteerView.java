/*
 * View side of the simulated volunteer screen, which receives only the reply to an operate
 * request, through showOperateResult. DefaultImpls forwards loadingImage to the shared BaseView
 * helper.
 */
package com.allalix.career.simulationfill.contract;

import android.widget.ImageView;

import com.allalix.hfs.base.BaseView;
import com.allalix.networkmodule.request.YxHttpResult;

import org.jetbrains.annotations.NotNull;

public interface SimulatedVolunteerView extends BaseView {
    void showOperateResult(@NotNull YxHttpResult<Object> recommendCollegeYxHttpResult);

    final class DefaultImpls {
        public static void loadingImage(@NotNull SimulatedVolunteerView view, @NotNull ImageView imageView) {
            BaseView.DefaultImpls.loadingImage(view, imageView);
        }
    }
}
