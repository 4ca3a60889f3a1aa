/*
 * Presenter side of VIP activation by code: one call checks a code, and the other redeems it
 * through a payment request.
 */
package com.allalix.career.vip.contract;

import com.allalix.yxrequest.career.vip.request.PayCareerVipByCodeVerificationReq;

import org.jetbrains.annotations.NotNull;

public interface VipActivationPresent {

    void payByCode(@NotNull PayCareerVipByCodeVerificationReq payReq);

    void verifyCode(@NotNull String vipCode);
}
