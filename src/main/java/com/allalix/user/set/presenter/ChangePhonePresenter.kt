/*
 * Changes the bound phone number in two steps. First changePhone requests a verification code of
 * type 7 for the new number, then sendPhoneCode submits the number with the received code. Unlike
 * the other presenters, it does not extend BasePresenter, so subscriptions go to
 * view.addDisposable. Both steps show a loading dialog first and hide it in doAfterTerminate, on
 * completion or error.
 */
package com.allalix.user.set.presenter

import com.allalix.hfs.HfsApp
import com.allalix.hfs.HfsCommonPref
import com.allalix.hfs.utils.UmengEvent
import com.allalix.networkmodule.request.YxHttpResult
import com.allalix.networkmodule.rx.YxSubscriber
import com.allalix.ui.dialog.DialogUtil
import com.allalix.user.CaptchaHelper
import com.allalix.user.R
import com.allalix.user.UserTask
import com.allalix.user.mine.task.UserCenterTask
import com.allalix.utils.ToastUtils
import com.allalix.yxrequest.userCenter.entity.VerifyCodeInfo

class ChangePhonePresenter(private val view: ChangePhoneContract.View,
                           private val userTask: UserTask = UserTask(),
                           private val userCenterTask: UserCenterTask = UserCenterTask()) : ChangePhoneContract.Presenter {

    companion object {
        /**
         * Passed as the first argument of getVerifyCode, together with the client's user type (1
         * or 2) and the phone.
         */
        const val verifyCodeType = 7
    }

    /**
     * Created on first access with the view, so it is never built unless something reads it.
     */
    val captchaHelper: CaptchaHelper by lazy { CaptchaHelper(view) }

    /**
     * Only phone and the client type are sent. isResend is just forwarded to showCodeSent so the
     * view can tell a first send from a resend.
     */
    override fun changePhone(phone: String, verifyCode: String, isResend: Boolean) {
        view.showProgress(view.context.getString(R.string.progressloading))
        view.addDisposable(userCenterTask.getVerifyCode(verifyCodeType, getUserType(), phone)
            .doAfterTerminate { view.hideProgress() }.subscribeWith(object : YxSubscriber<YxHttpResult<VerifyCodeInfo>>() {
                override fun onValue(value: YxHttpResult<VerifyCodeInfo>) {
                    if (value.isSuccess) {
                        if (HfsApp.getInstance().isParentClient) {
                            UmengEvent.onEvent(view.context, "uc_jz_xgsjh_Byzm")
                        } else {
                            UmengEvent.onEvent(view.context, "uc_xs_xgsjh_Byzm")
                        }
                        view.showCodeSent(isResend)
                    } else if (value.code == 4044) {
                        ToastUtils.showShortText(view.context, "该手机号已被占用，请更换其他手机号进行换绑")
                    } else {
                        value.showMessage(view.context)
                    }
                }
            }))
    }

    /**
     * Returns 1 only when isStudentClient() is true, and 2 for every other client.
     */
    private fun getUserType(): Int {
        return if (HfsCommonPref.isStudentClient()) {
            1
        } else {
            2
        }
    }

    override fun sendPhoneCode(phone: String, phoneCode: String) {
        view.showProgress(view.context.getString(R.string.progressloading))
        view.addDisposable(userTask.changePhone(phone, phoneCode)
            .doAfterTerminate { view.hideProgress() }.subscribeWith(object : YxSubscriber<YxHttpResult<Any>>() {
                override fun onValue(value: YxHttpResult<Any>) {
                    // Success passes the new number to showPhoneError. Code 4044 opens a message
                    // dialog saying the number is registered, and 4041 toasts that the code is
                    // wrong. Other failures show the server message.
                    if (value.isSuccess) {
                        view.showPhoneError(phone)
                    } else if (value.code == 4044) {
                        //手机号不可用
                        DialogUtil.showMessageDialog(view.context, "手机号已被注册")
                    } else if (value.code == 4041) {
                        //验证码错误
                        ToastUtils.showShortText(view.context, "验证码不正确，请重新输入")
                    } else {
                        value.showMessage(view.context)
                    }
                }
            }))
    }

}
