/*
 * Presenter contract with one argument-free call, loadMajorFirstClass.
 */
package com.allalix.career.voluntaryfill.contract;

public interface MajorClassifyPresent {
    void loadMajorFirstClass();
}
