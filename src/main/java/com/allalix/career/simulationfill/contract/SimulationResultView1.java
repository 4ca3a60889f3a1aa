/*
 * View contract for the result screen served by SimulationResult1Presenter: showFillResult
 * receives the fill result and showOperateResult receives the reply to a volunteer refresh.
 * DefaultImpls forwards loadingImage to BaseView's shared helper.
 */
package com.allalix.career.simulationfill.contract;

import android.widget.ImageView;

import com.allalix.hfs.base.BaseView;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.career.simulationfill.entity.SimulationFillResult;

import org.jetbrains.annotations.NotNull;

public interface SimulationResultView1 extends BaseView {

    void showFillResult(@NotNull YxHttpResult<SimulationFillResult> resultResult);

    void showOperateResult(@NotNull YxHttpResult<Object> resultResult);

    final class DefaultImpls {
        public static void loadingImage(@NotNull SimulationResultView1 view, @NotNull ImageView imageView) {
            BaseView.DefaultImpls.loadingImage(view, imageView);
        }
    }
}
