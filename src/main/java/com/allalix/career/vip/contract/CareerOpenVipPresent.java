/*
 * Presenter contract with one argument-free call, loadVipGoods.
 */
package com.allalix.career.vip.contract;

public interface CareerOpenVipPresent {
    void loadVipGoods();
}
