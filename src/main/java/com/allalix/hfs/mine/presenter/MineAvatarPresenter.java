/*
 * Loads the selectable avatars and saves a chosen one through a MineTask bound to the user-center
 * service, reporting the loading state and the results on the MineAvatarView. This class does not
 * extend BasePresenter. The view is supplied later through setView and collects each subscription
 * through addDisposable. setView must run before either request method, because both dereference
 * view first.
 */
package com.allalix.hfs.mine.presenter;

import com.allalix.hfs.mine.contract.UserCenterContract;
import com.allalix.hfs.mine.task.MineTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.userCenter.UserCenterService;
import com.allalix.yxrequest.userCenter.entity.UserAvatarListEntity;
import com.allalix.yxrequest.userCenter.entity.UserSnapshot;

public class MineAvatarPresenter implements UserCenterContract.MineAvatarPresent {

    public UserCenterContract.MineAvatarView view;
    public MineTask task = new MineTask(ServiceCreator.create(UserCenterService.class));

    @Override
    public void saveAvatar(String userId,String avatar) {
        view.showLoading();
        view.addDisposable(task.getUserSnapshot(userId,avatar)
                .subscribeWith(new YxSubscriber<YxHttpResult<UserSnapshot>>() {

                    // Loading is hidden only when a value arrives, and the avatar is shown only if
                    // the result has data.
                    @Override
                    public void onValue(YxHttpResult<UserSnapshot> result) {
                        view.hideLoading();
                        if (result.haveData()) {
                            view.showAvatar(result.getData().getAvatar());
                        }
                    }
                })
        );
    }

    @Override
    public void loadAvatars() {
        view.showLoading();
        view.addDisposable(task.getUserAvatarList()
                .doAfterTerminate(() -> view.hideLoading())
                .subscribeWith(new YxSubscriber<YxHttpResult<UserAvatarListEntity>>() {
                    @Override
                    public void onValue(YxHttpResult<UserAvatarListEntity> result) {
                        if (result.haveData()) {
                            view.showAvatars(result.getData().getAvatars());
                        } else {
                            // A result without data shows the result's message as an error.
                            view.showAvatarError(result.getMsg());
                        }
                    }
                })
        );
    }

    public void setView(UserCenterContract.MineAvatarView view) {
        this.view = view;
    }
}
