package com.allalix.career.simulationfill.contract;

/**
 * Presenter contract for the plain result screen: loads the stored fill result.
 */
public interface SimulationResultPresent {
    void load();
}
