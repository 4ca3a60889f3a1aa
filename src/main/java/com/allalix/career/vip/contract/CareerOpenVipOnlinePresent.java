/*
 * Presenter contract with one call handing over a non-null VoSendPayReq.
 */
package com.allalix.career.vip.contract;

import com.allalix.yxrequest.payments.request.VoSendPayReq;

import org.jetbrains.annotations.NotNull;

public interface CareerOpenVipOnlinePresent {
    void sendPay(@NotNull VoSendPayReq req);
}
