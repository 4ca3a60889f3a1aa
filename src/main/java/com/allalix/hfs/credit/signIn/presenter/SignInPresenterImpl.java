/*
 * Sends the sign-in requests and routes each answer to the view. loadSignInState fetches the
 * week's state, and signIn claims today's reward. Each subscription is registered with the base
 * presenter through addDisposable, using the view's Rx manager. A code of 0 sends the data to the
 * view's show method; any other code sends the whole result to the matching error method.
 */
package com.allalix.hfs.credit.signIn.presenter;

import com.allalix.hfs.base.BasePresenter;
import com.allalix.hfs.credit.signIn.contract.SignInContract;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.tasks.TasksService;
import com.allalix.yxrequest.tasks.entity.CreditSignInReward;
import com.allalix.yxrequest.tasks.entity.CreditSignInState;

/**
 * Loads the sign-in state and claims today's sign-in reward; an answer with a code other than 0 goes to the
 * view's error method.
 */
public class SignInPresenterImpl extends BasePresenter implements SignInContract.SignInPresenter {

    public SignInContract.SignInView view;
    /**
     * Created once per presenter; both requests go through this service.
     */
    public TasksService service = ServiceCreator.create(TasksService.class);

    /**
     * The view must already supply its Rx manager here, because the base presenter is built from
     * it before the view is stored.
     */
    public SignInPresenterImpl(SignInContract.SignInView view) {
        super(view.getRxManager());
        this.view = view;
    }

    @Override
    public void loadSignInState() {
        addDisposable(service.getSignInState()
                .compose(YxSchedulers.ioToMain())
                .subscribeWith(new YxSubscriber<YxHttpResult<CreditSignInState>>() {
                    @Override
                    public void onValue(YxHttpResult<CreditSignInState> result) {
                        // Only code 0 counts as success, and only then is getData passed on.
                        if (result.getCode() == 0) {
                            view.showSignInState(result.getData());
                        } else {
                            view.showSignInStateError(result);
                        }
                    }
                }));
    }

    @Override
    public void signIn() {
        addDisposable(service.claimSignInReward()
                .compose(YxSchedulers.ioToMain())
                .subscribeWith(new YxSubscriber<YxHttpResult<CreditSignInReward>>() {
                    @Override
                    public void onValue(YxHttpResult<CreditSignInReward> result) {
                        // A code other than 0 goes to the reward error method, so the view can
                        // keep the sign-in button available.
                        if (result.getCode() == 0) {
                            view.showSignInReward(result.getData());
                        } else {
                            view.showSignInRewardError(result);
                        }
                    }
                }));
    }
}
