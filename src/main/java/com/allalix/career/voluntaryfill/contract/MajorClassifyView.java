package com.allalix.career.voluntaryfill.contract;

import com.allalix.hfs.base.BaseView;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.career.voluntaryfilling.entity.MajorFirstClass;

import org.jetbrains.annotations.NotNull;

/**
 * 专业分类视图
 */
public interface MajorClassifyView extends BaseView{
    /**
     * 展示专业大类（一级专业）
     */
    void showMajorFirstClass(@NotNull YxHttpResult<MajorFirstClass> result);
}
