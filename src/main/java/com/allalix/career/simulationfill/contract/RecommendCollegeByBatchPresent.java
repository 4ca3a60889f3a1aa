/*
 * Contract for the presenter behind the batch college list: one call fetches a page of recommended
 * colleges, and the other sends an OperateSimulationReq.
 */
package com.allalix.career.simulationfill.contract;

import com.allalix.yxrequest.career.simulationfill.request.OperateSimulationReq;

import org.jetbrains.annotations.NotNull;

public interface RecommendCollegeByBatchPresent {

    /**
     * 根据志愿批查询院校
     */
    void recommendByBatch(@NotNull String caters, @NotNull String batch, @NotNull String category, int page, @NotNull String schCodes);

    void operate(@NotNull OperateSimulationReq operateSimulationReq);

}
