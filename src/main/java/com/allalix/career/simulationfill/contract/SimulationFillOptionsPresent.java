/*
 * Presenter contract for the options screen: load fetches the fill result, and loadProvinceInfo
 * takes three text filters.
 */
package com.allalix.career.simulationfill.contract;

import org.jetbrains.annotations.NotNull;

public interface SimulationFillOptionsPresent {
    /**
     * 加载模拟填报结果
     */
    void load();

    /**
     * load省份信息
     */
    void loadProvinceInfo(@NotNull String youth, @NotNull String province, @NotNull String grade);

}
