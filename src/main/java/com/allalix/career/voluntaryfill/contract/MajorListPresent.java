package com.allalix.career.voluntaryfill.contract;

import org.jetbrains.annotations.NotNull;

/**
 * 专业列表业务
 */
public interface MajorListPresent {
    /**
     * 查询专业列表
     * @param keywords 专业名称关键词
     * @param firstClass 专业大类
     * @param secondClass 专业小类
     * @param page 分页
     */
    void queryMajorList(@NotNull String keywords,
                        @NotNull String firstClass,
                        @NotNull String secondClass,
                        int page);

    /**
     * 加载二级分类
     * @param page 一级专业ID
     */
    void queryMajorSecondClass(@NotNull String page);
}
