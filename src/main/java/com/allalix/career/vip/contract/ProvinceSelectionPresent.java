/*
 * Presenter contract with one argument-free call, loadProvinces.
 */
package com.allalix.career.vip.contract;

public interface ProvinceSelectionPresent {
    void loadProvinces();
}
