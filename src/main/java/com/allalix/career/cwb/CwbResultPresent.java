package com.allalix.career.cwb;

import com.allalix.yxrequest.career.cwb.QprResultReq;

import org.jetbrains.annotations.NotNull;

/**
 * Presenter side of the reach/match/safety result page: loads one page of results for a query.
 */
public interface CwbResultPresent {
    void loadCwbResult(@NotNull QprResultReq req);
}
