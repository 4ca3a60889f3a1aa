/*
 * Loads the account snapshot for the Mine screen, tagging the request with the device type, and
 * hides the progress indicator when the request ends.
 */
package com.allalix.hfs4p.mine.presenter;

import com.allalix.hfs.base.BasePresenter;
import com.allalix.hfs.mine.contract.UserCenterContract;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.user.mine.task.UserCenterTask;
import com.allalix.utils.CommonUtils;
import com.allalix.yxrequest.enums.DeviceType;
import com.allalix.yxrequest.userCenter.entity.UserSnapshot;

import io.reactivex.disposables.Disposable;

public class MinePresenter extends BasePresenter implements UserCenterContract.MinePresenter {

    public UserCenterTask task;
    public UserCenterContract.MineView view;

    public MinePresenter(UserCenterContract.MineView view) {
        super(view.getRxManager());
        this.view = view;
        task = new UserCenterTask();
    }

    @Override
    public void loadMineInfo() {
        // 获取设备型号
        int deviceType =
                CommonUtils.isPad(view.getContext()) ? DeviceType.ANDROIDPAD.getValue()
                        : DeviceType.ANDROIDPHONE.getValue();
        // deviceType is ANDROIDPAD's value when CommonUtils reports the Context as a pad, and
        // ANDROIDPHONE's value otherwise. hideProgress runs after completion or error, and this
        // presenter never calls showProgress itself.
        Disposable rx = task.getUserSnapshot(deviceType)
                .doAfterTerminate(view::hideProgress)
                .subscribeWith(new YxSubscriber<YxHttpResult<UserSnapshot>>() {
                    @Override
                    public void onValue(YxHttpResult<UserSnapshot> yxHttpResult) {
                        UserSnapshot data = yxHttpResult.getData();
                        // A null snapshot is skipped, so showMineInfo never receives null.
                        if (data != null){
                            view.showMineInfo(data);
                        }
                    }
                 });
        addDisposable(rx);
    }
}
