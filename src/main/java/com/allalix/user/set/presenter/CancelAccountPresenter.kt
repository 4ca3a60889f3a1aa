/*
 * Runs the account-cancellation screen's three requests: the user status check, the cancellation
 * submission and the balance lookup. Each subscription is tracked by BasePresenter through the
 * view's rxManager, and each result is answered by a call back into
 * AccountContract.CancelAccountView.
 */
package com.allalix.user.set.presenter

import com.allalix.hfs.base.BasePresenter
import com.allalix.networkmodule.request.YxHttpResult
import com.allalix.networkmodule.rx.YxSubscriber
import com.allalix.user.UserTask
import com.allalix.yxrequest.payments.entity.AccountBalance
import com.allalix.yxrequest.userRegister.request.CancelAccountReq

class CancelAccountPresenter(private val view: AccountContract.CancelAccountView,
                             private val userTask: UserTask = UserTask()) : BasePresenter(view.rxManager),
        AccountContract.CancelAccountPresent {

    override fun requestVerifyCode() {
        addSubscription(userTask.getNativeUserStatus()
                .subscribeWith(object : YxSubscriber<YxHttpResult<Any>>() {
                    // The server message is toasted whatever the outcome. This call has no
                    // doAfterTerminate, so it never hides progress.
                    override fun onValue(value: YxHttpResult<Any>) {
                        view.showToast(value.message)
                        if (value.isSuccess) {
                            view.showCancelSuccess()
                        } else {
                            view.showLoading()
                        }
                    }
                }))
    }

    override fun cancelAccount(cancelAccountReq: CancelAccountReq) {
        // The progress dialog is hidden in doAfterTerminate, which runs on both completion and
        // error.
        view.showProgressWithCancel("提交中", true)
        addSubscription(userTask.cancelAccount(cancelAccountReq)
                .doAfterTerminate { view.hideProgress() }
                .subscribeWith(object : YxSubscriber<YxHttpResult<Any>>() {
                    override fun onValue(value: YxHttpResult<Any>) {
                        // Success is reported only through hideLoading. A failure keeps the view
                        // as it is and toasts the server message.
                        if (value.isSuccess) {
                            view.hideLoading()
                        } else {
                            view.showToast(value.message)
                        }
                    }
                }))
    }


    override fun checkCancelEligibility() {
        view.hideLoading()
        addSubscription(userTask.getAccountBalance()
                .doAfterTerminate { view.hideProgress() }
                .subscribeWith(object : YxSubscriber<YxHttpResult<AccountBalance>?>() {
                    // Both the result and its payload are nullable. A null result makes no view
                    // call at all, and data!! relies on haveData() having returned true first.
                    override fun onValue(value: YxHttpResult<AccountBalance>?) {
                        value?.let {
                            if (it.haveData()) {
                                view.showAccountBalance(it.data!!)
                            } else {
                                view.showError(it.message)
                            }
                        }
                    }
                }))
    }
}
