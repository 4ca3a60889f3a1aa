package com.allalix.career.simulationfill.contract;

/**
 * View side of the admission majors screen: it loads its majors itself when asked.
 */
public interface AdmissionsMajorView {
    void onLoad();
}
