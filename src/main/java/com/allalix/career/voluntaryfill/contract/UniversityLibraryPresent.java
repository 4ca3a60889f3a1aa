package com.allalix.career.voluntaryfill.contract;

import org.jetbrains.annotations.NotNull;

/**
 * 院校库业务
 */
public interface UniversityLibraryPresent {
    /**
     * 加载筛选选项
     */
    void loadScreenOptions();

    /**
     * 筛选院校
     * @param areaCode 地区
     * @param batch 批次
     * @param schoolNatureCode 学校性质
     * @param schoolLevelCode 学校层次
     * @param type 类型（理科）
     * @param schoolFeatureCode 类型（重点、211）
     * @param page 页码
     */
    void queryCollegeInfo(@NotNull String areaCode,
                          @NotNull String batch,
                          @NotNull String schoolNatureCode,
                          @NotNull String schoolLevelCode,
                          @NotNull String type,
                          @NotNull String schoolFeatureCode,
                          int page);
}
