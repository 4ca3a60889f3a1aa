/*
 * Defines the two sides of the daily sign-in screen. The presenter loads the week's sign-in state
 * and claims today's reward. The view receives each result, or the whole result when the answer
 * fails.
 */
package com.allalix.hfs.credit.signIn.contract;

import com.allalix.hfs.base.BaseView;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.tasks.entity.CreditSignInReward;
import com.allalix.yxrequest.tasks.entity.CreditSignInState;

/**
 * The daily sign-in: the week's sign-in state and claiming today's reward.
 */
public interface SignInContract {

    interface SignInView extends BaseView {
        void showSignInState(CreditSignInState creditSignInState);

        /**
         * Receives the whole result, not just its data, so the view can read the code of the
         * failed answer.
         */
        void showSignInStateError(YxHttpResult result);

        void showSignInReward(CreditSignInReward creditSignInReward);

        void showSignInRewardError(YxHttpResult result);
    }

    interface SignInPresenter {
        void loadSignInState();

        void signIn();
    }
}
