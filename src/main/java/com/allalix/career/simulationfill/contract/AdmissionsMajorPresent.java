package com.allalix.career.simulationfill.contract;

/**
 * Presenter contract for the admission majors screen.
 */
public interface AdmissionsMajorPresent {
    void load();
}
