/*
 * Presenter contract for the result screen: loadResult fetches the fill result for an int source,
 * and refreshVolunteer submits a RefreshVolunteerReq.
 */
package com.allalix.career.simulationfill.contract;

import com.allalix.yxrequest.career.simulationfill.request.RefreshVolunteerReq;

import org.jetbrains.annotations.NotNull;

public interface SimulationResultPresent1 {
    void loadResult(int simulationSource);

    /**
     * 刷新志愿
     */
    void refreshVolunteer(@NotNull RefreshVolunteerReq refreshVolunteerReq);
}
