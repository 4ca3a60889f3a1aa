/*
 * Loads the user snapshot for the mine screen. loadMineInfo picks a device type from whether the
 * view's context is a pad, requests the snapshot through UserCenterTask with that value, and
 * passes a non-null snapshot to MineView.showMineInfo.
 */
package com.allalix.user.mine.presenter;

import com.allalix.hfs.base.BasePresenter;
import com.allalix.hfs.mine.contract.UserCenterContract;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.user.mine.task.UserCenterTask;
import com.allalix.utils.CommonUtils;
import com.allalix.yxrequest.enums.DeviceType;
import com.allalix.yxrequest.userCenter.entity.UserSnapshot;

public class MinePresenter extends BasePresenter implements UserCenterContract.MinePresenter {

    public UserCenterContract.MineView view;
    public UserCenterTask task;

    public MinePresenter(UserCenterContract.MineView view) {
        super(view.getRxManager());
        this.view = view;
        task = new UserCenterTask();
    }

    @Override
    public void loadMineInfo() {
        int deviceType;
        // A pad sends the ANDROIDPAD value; every other device is reported as ANDROIDPHONE.
        if (CommonUtils.isPad(view.getContext2())){
            deviceType = DeviceType.ANDROIDPAD.getValue();
        }else {
            deviceType = DeviceType.ANDROIDPHONE.getValue();
        }
        addDisposable(task.getUserSnapshot(deviceType).subscribeWith(new YxSubscriber<YxHttpResult<UserSnapshot>>() {
            @Override
            public void onValue(YxHttpResult<UserSnapshot> result) {
                UserSnapshot userSnapshot = result.getData();
                // When the result carries no data, the view gets no callback and keeps whatever it
                // showed before.
                if (userSnapshot != null) {
                    view.showMineInfo(userSnapshot);
                }
            }
        }));
    }
}
