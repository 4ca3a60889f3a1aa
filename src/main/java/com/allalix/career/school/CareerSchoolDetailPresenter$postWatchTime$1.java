package com.allalix.career.school;

import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;

/**
 * Subscribing is what starts the request, so this subscriber is needed even though the result is
 * dropped.
 */
public final class CareerSchoolDetailPresenter$postWatchTime$1 extends YxSubscriber<YxHttpResult<Object>> {
    // The response of the watch time report is ignored.
    @Override
    public void onValue(YxHttpResult<Object> result) {
    }
}
