/*
 * Presenter contract with one call taking a single int year index.
 */
package com.allalix.career.elective.contract;

public interface IntelligentElectiveContentPresent {
    void loadMergedResults(int year_index);
}
