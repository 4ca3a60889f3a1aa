package com.allalix.career.voluntaryfill.contract;

import com.allalix.hfs.base.BaseView;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.career.voluntaryfilling.entity.CollegeInfo;
import com.allalix.yxrequest.career.voluntaryfilling.entity.ScreenOption;

import org.jetbrains.annotations.NotNull;

/**
 * 院校库视图
 */
public interface CollegeLibraryView extends BaseView{
    /**
     * 展示筛选选项
     */
    void showScreenOptions(@NotNull YxHttpResult<ScreenOption> result);

    /**
     * 院校信息
     */
    void showCollegeInfo(@NotNull YxHttpResult<CollegeInfo> result);
}
