/*
 * View contract for loading screen options; it adds to the base view a single callback that
 * receives the whole HTTP result wrapper.
 */
package com.allalix.career.voluntaryfill.contract;

import com.allalix.hfs.base.BaseView;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.career.voluntaryfilling.entity.ScreenOption;

import org.jetbrains.annotations.NotNull;

public interface ScreenOptionsView extends BaseView{
    /**
     * 展示筛选选项
     */
    void showScreenOptions(@NotNull YxHttpResult<ScreenOption> result);
}
