/*
 * Drives the account-and-security screen: binding WeChat with an authorization code, sending a
 * verification code to bind a phone number, and loading the related students. Each method
 * subscribes to a request from UserTask or UserCenterTask and registers it through
 * addSubscription, which BasePresenter builds on the view's rxManager, so results arrive back at
 * the view. The phone flow can detour through CaptchaHelper, whose image-captcha callback calls
 * bindAccount again with new arguments.
 */
package com.allalix.user.set.presenter

import com.allalix.hfs.HfsApp
import com.allalix.hfs.HfsCommonPref
import com.allalix.hfs.base.BasePresenter
import com.allalix.hfs.mine.contract.UserCenterContract
import com.allalix.hfs.utils.UmengEvent
import com.allalix.networkmodule.request.YxHttpResult
import com.allalix.networkmodule.rx.YxSubscriber
import com.allalix.user.CaptchaHelper
import com.allalix.user.UserTask
import com.allalix.user.mine.task.UserCenterTask
import com.allalix.utils.ToastUtils
import com.allalix.yxrequest.userCenter.entity.RelatedStudents
import com.allalix.yxrequest.userRegister.entity.BindWeChatUserInfo
import com.allalix.yxrequest.users.entity.CaptchaData

/**
 * i学生/家长端-- 账号和安全
 */
class AccountAndSafePresenter(
    private val view: UserCenterContract.AccountView,
    private val userTask: UserTask = UserTask(),
    private val userCenterTask: UserCenterTask = UserCenterTask(),
    private val captchaHelper: CaptchaHelper = CaptchaHelper(view)
) : BasePresenter(view.rxManager),
    UserCenterContract.AccountPersenter {

    /**
     * code must be non-null; the !! throws before any request is made. hideProgress in
     * doAfterTerminate runs whether the request completes or errors.
     */
    override fun updateAccount(code: String?, isMini: Boolean) {
        view.hideLoading()
        addSubscription(userTask.bindWeChat(code!!, isMini)
            .doAfterTerminate { view.hideProgress() }
            .subscribeWith(object : YxSubscriber<YxHttpResult<BindWeChatUserInfo>>() {
                override fun onValue(result: YxHttpResult<BindWeChatUserInfo>) {
                    if (result.isSuccess) {
                        // Success sets the shared user flag before updating the view, so later
                        // reads of HfsCommonPref see the bound state.
                        HfsCommonPref.setUserFlag(true)
                        view.showAccountState(true)
                    } else {
                        // Code 4099 hands the BindWeChatUserInfo payload to showBindWeChat. Code
                        // 4098 is handled like success (same flag and state) plus a toast saying
                        // the account is already bound. Any other failure shows the server
                        // message.
                        if (result.code == 4099) {
                            view.showBindWeChat(result.data)
                        } else if (result.code == 4098) {
                            ToastUtils.showShortText(view.context, "该账号已绑定微信")
                            HfsCommonPref.setUserFlag(true)
                            view.showAccountState(true)
                        } else {
                            result.showMessage(view.context)
                        }
                    }
                }
            }))
    }

    /**
     * Both mobile and signStr must be non-null, because the !! throws before sending. The captcha
     * callback re-enters here with the values it supplies.
     */
    override fun bindAccount(mobile: String?, signStr: String?) {
        view.hideLoading()
        addSubscription(userTask.sendStudentCaptcha(mobile!!, signStr!!)
                .doAfterTerminate { view.hideProgress() }
                .subscribeWith(object : YxSubscriber<YxHttpResult<CaptchaData>>() {
                    override fun onValue(t: YxHttpResult<CaptchaData>) {
                        if (t.isSuccess) {
                            // The analytics event name depends on whether the app runs as the
                            // parent or the student client.
                            if (HfsApp.getInstance().isParentClient) {
                                UmengEvent.onEvent(view.context, "uc_jz_wx_jbsjh_Byzm")
                            } else {
                                UmengEvent.onEvent(view.context, "uc_xs_wx_jbsjh_Byzm")
                            }
                            view.showAccountSuccess()
                        } else if (t.code == 4048) {
                            // 需要图形验证，验证通过后重新发送
                            captchaHelper.showCaptchaNotCancelable(view.context, mobile, t)
                            { s, s2 ->
                                bindAccount(s, s2)

                            }
                            // Returning skips dismissDialog below, so the non-cancelable captcha
                            // stays open until a later call ends in success or another error. Each
                            // further 4048 repeats this loop.
                            return
                        } else {
                            t.showMessage(view.context)
                        }
                        // Reached on success and on non-4048 errors. It closes any captcha dialog
                        // left open by an earlier 4048 round.
                        captchaHelper.dismissDialog()
                    }
                }))
    }


    override fun loadAccountInfo() {
        // No progress is shown or hidden here. Only a successful result reaches the view; any
        // other result makes no view call.
        addSubscription(userCenterTask.getRelatedStudents()
                .subscribeWith(object : YxSubscriber<YxHttpResult<List<RelatedStudents>>>() {
                    override fun onValue(t: YxHttpResult<List<RelatedStudents>>) {
                        if (t.isSuccess) {
                            view.showAccountStudents(t.data)
                        }
                    }
                }))
    }
}
