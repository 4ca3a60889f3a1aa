/*
 * View contract for a result screen that receives only the simulation fill result, wrapped in a
 * YxHttpResult, through showFillResult. DefaultImpls forwards loadingImage to BaseView's shared
 * helper for Java callers.
 */
package com.allalix.career.simulationfill.contract;

import android.widget.ImageView;

import com.allalix.hfs.base.BaseView;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.career.simulationfill.entity.SimulationFillResult;

import org.jetbrains.annotations.NotNull;

public interface SimulationResultView extends BaseView {

    void showFillResult(@NotNull YxHttpResult<SimulationFillResult> resultResult);

    final class DefaultImpls {
        public static void loadingImage(@NotNull SimulationResultView view, @NotNull ImageView imageView) {
            BaseView.DefaultImpls.loadingImage(view, imageView);
        }
    }
}
