/*
 * View contract for the options screen: showProvinceInfo receives province info and showFillResult
 * receives the simulation fill result. Each arrives wrapped in a YxHttpResult, so the view
 * inspects the response itself. DefaultImpls forwards loadingImage to BaseView's shared helper.
 */
package com.allalix.career.simulationfill.contract;

import android.widget.ImageView;

import com.allalix.hfs.base.BaseView;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.career.simulationfill.entity.SimulationFillProvinceInfo;
import com.allalix.yxrequest.career.simulationfill.entity.SimulationFillResult;

import org.jetbrains.annotations.NotNull;

public interface SimulationFillOptionsView extends BaseView {

    void showProvinceInfo(@NotNull YxHttpResult<SimulationFillProvinceInfo> resultResult);

    void showFillResult(@NotNull YxHttpResult<SimulationFillResult> resultResult);

    final class DefaultImpls {
        public static void loadingImage(@NotNull SimulationFillOptionsView view, @NotNull ImageView imageView) {
            BaseView.DefaultImpls.loadingImage(view, imageView);
        }
    }
}
