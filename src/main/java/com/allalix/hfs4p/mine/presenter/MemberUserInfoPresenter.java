/*
 * Loads the member usage info for the member-center view through a UserCenterTask built on a
 * UserCenterService. The info is shown only when the response carries data.
 */
package com.allalix.hfs4p.mine.presenter;

import com.allalix.hfs.base.BasePresenter;
import com.allalix.hfs.mine.contract.UserCenterContract;
import com.allalix.hfs4p.mine.task.UserCenterTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.YxResultChecker;
import com.allalix.yxrequest.userCenter.UserCenterService;
import com.allalix.yxrequest.userCenter.entity.MemberUseInfo;

import io.reactivex.disposables.Disposable;

public class MemberUserInfoPresenter extends BasePresenter implements
            UserCenterContract.MemberUserInfoPresenter {

    public UserCenterContract.MemberCenterView view;

    public UserCenterTask task;

    public MemberUserInfoPresenter(UserCenterContract.MemberCenterView view) {
        super(view.getRxManager());
        this.view = view;
        task = new UserCenterTask(ServiceCreator.create(UserCenterService.class));
    }

    @Override
    public void loadMemberUserInfo() {
        // The response passes through YxResultChecker.checkResultWithFlag(true) before onValue, so
        // only what the checker lets through reaches the null check below.
        Disposable rx = task.getMemberUseInfo()
                .compose(YxResultChecker.checkResultWithFlag(true))
                .subscribeWith(new YxSubscriber<YxHttpResult<MemberUseInfo>>() {
                    @Override
                    public void onValue(YxHttpResult<MemberUseInfo> yxHttpResult) {
                        MemberUseInfo data = yxHttpResult.getData();
                        // When the payload is null, the view receives no call, so
                        // showMemberUseInfo is never given null.
                        if (data != null){
                            view.showMemberUseInfo(data);
                        }
                    }
                });
        addDisposable(rx);
    }
}
