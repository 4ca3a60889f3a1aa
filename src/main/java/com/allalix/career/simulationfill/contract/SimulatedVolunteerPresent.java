package com.allalix.career.simulationfill.contract;

import com.allalix.yxrequest.career.simulationfill.request.OperateSimulationReq;

import org.jetbrains.annotations.NotNull;

/**
 * Presenter contract for the simulated volunteer screen: sends the filled volunteers.
 */
public interface SimulatedVolunteerPresent {
    void operate(@NotNull OperateSimulationReq operateSimulationReq);
}
