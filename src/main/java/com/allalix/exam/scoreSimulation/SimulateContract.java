/*
 * Pairs a score-simulation view, which shows a simulation type, a result or the member centre,
 * with a presenter that requests a simulation by exam id.
 */
package com.allalix.exam.scoreSimulation;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.exam.entity.SimulateInfo;

public class SimulateContract {
    public interface View extends BaseView {
        void showSimulateType(int type);

        void showSimulateInfo(SimulateInfo simulateResult);

        void startMemberCenter();
    }

    public interface Presenter {

        void requestSimulate(String examId);
    }

}
