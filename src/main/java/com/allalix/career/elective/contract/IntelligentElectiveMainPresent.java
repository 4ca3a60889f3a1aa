/*
 * Presenter contract with two independent loads, one for the finish count and one for chance data.
 */
package com.allalix.career.elective.contract;

public interface IntelligentElectiveMainPresent {
    void loadFinishCount();

    void loadChance();
}
