package com.allalix.career.voluntaryfill.contract;

import com.allalix.hfs.base.BaseView;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.career.voluntaryfilling.entity.MajorQuery;
import com.allalix.yxrequest.career.voluntaryfilling.entity.MajorSecondClass;

import org.jetbrains.annotations.NotNull;

/**
 * 专业列表视图
 */
public interface MajorListView extends BaseView{
    /**
     * 二级分类
     */
    void showMajorSecondClass(@NotNull YxHttpResult<MajorSecondClass> result);

    /**
     * 专业列表
     */
    void showMajorQuery(@NotNull YxHttpResult<MajorQuery> result);
}
