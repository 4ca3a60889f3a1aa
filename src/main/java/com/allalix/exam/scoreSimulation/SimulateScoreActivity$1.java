/*
 * Rx subscriber for one simulation request that captures the calling activity and the simulation
 * type, and opens the result screen when a successful SimulateInfo reply arrives.
 */
package com.allalix.exam.scoreSimulation;

import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.exam.entity.SimulateInfo;

class SimulateScoreActivity$1 extends YxSubscriber<YxHttpResult> {
    public final SimulateScoreActivity val$activity;
    public final int val$type;

    public SimulateScoreActivity$1(SimulateScoreActivity simulateScoreActivity, int type) {
        this.val$activity = simulateScoreActivity;
        this.val$type = type;
    }

    @Override
    public void onValue(YxHttpResult result) {
        // Failed results or any other data type are ignored here, so no result screen opens.
        if (result.isSuccess() && (result.getData() instanceof SimulateInfo)) {
            SimulateScoreActivity.launchSimulateResult(this.val$activity, (SimulateInfo) result.getData(), this.val$type);
        }
    }
}
