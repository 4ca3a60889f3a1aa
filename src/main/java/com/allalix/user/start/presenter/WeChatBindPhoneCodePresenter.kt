/*
 * Drives the phone-binding screen reached from WeChat login. Each public method calls
 * view.showProgress, sends one request through UserTask or SplashTask, and hands the subscription
 * to view.addDisposable, so the view owns its lifetime. The captcha-sending methods share one
 * pattern: a success logs an analytics event and calls view.showLoading; a 4048 result opens the
 * shared CaptchaHelper dialog, whose callback calls the same method again with the returned token;
 * any other failure shows the server message. bindWeChatAccount saves the returned login data and
 * then calls loadSchoolConfig, which fetches the user snapshot and, when needed, the school config
 * before calling view.onBindSuccess.
 */
package com.allalix.user.start.presenter

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.hfs.HfsApp
import com.allalix.hfs.HfsCommonPref
import com.allalix.hfs.api.FudaoLoginApi
import com.allalix.hfs.mine.task.ConfigTask
import com.allalix.hfs.room.common.entities.AccountDb
import com.allalix.hfs.room.common.impl.AccountDaoImpl
import com.allalix.hfs.start.SplashTask
import com.allalix.hfs.utils.UmengEvent
import com.allalix.networkmodule.request.YxHttpResult
import com.allalix.networkmodule.rx.YxSchedulers
import com.allalix.networkmodule.rx.YxSubscriber
import com.allalix.user.CaptchaHelper
import com.allalix.user.UserTask
import com.allalix.utils.CommonUtils
import com.allalix.yxrequest.YxResultChecker
import com.allalix.yxrequest.config.entity.SchoolConfig
import com.allalix.yxrequest.enums.DeviceType
import com.allalix.yxrequest.enums.LoginType
import com.allalix.yxrequest.external.entity.ExternalLoginEntity
import com.allalix.yxrequest.userCenter.entity.UserSnapshot
import com.allalix.yxrequest.users.entity.CaptchaData
import com.allalix.yxrequest.users.entity.LoginInfo
import io.reactivex.Flowable
import java.util.Objects

class WeChatBindPhoneCodePresenter(val view: WeChatBindPhoneCodeContract.View, private val userTask: UserTask, private val splashTask: SplashTask) : WeChatBindPhoneCodeContract.Presenter {
    /**
     * ARouter fills this in during init. Because it is lateinit, reading it before injection has
     * run throws UninitializedPropertyAccessException.
     */
    @Autowired
    lateinit var mFudaoLoginApi: FudaoLoginApi

    /**
     * Created on first use and then shared by every method. A later call's dismissDialog can
     * therefore close a dialog that an earlier 4048 result opened.
     */
    private val captchaHelper: CaptchaHelper by lazy { CaptchaHelper(view) }

    init {
        // Runs during construction. bindWeChatAccount depends on mFudaoLoginApi being set by this
        // call.
        ARouter.getInstance().inject(this)
    }

    /**
     * The first call passes whatever verifyCode the caller has. After a 4048, the captcha callback
     * calls back with its token in the verifyCode slot, so each retry is the same request carrying
     * the captcha answer.
     */
    override fun sendBindCode(mobile: String, verifyCode: String) {
        view.showProgress()
        // doAfterTerminate runs dismissLoading once the stream ends, whether it completes or
        // errors. It also runs on the 4048 branch.
        view.addDisposable(userTask.sendNativeCaptcha(mobile, verifyCode)
                .doAfterTerminate { view.dismissLoading() }
                .subscribeWith(object : YxSubscriber<YxHttpResult<CaptchaData>>() {
                    override fun onValue(result: YxHttpResult<CaptchaData>) {
                        if (result.isSuccess) {
                            if (HfsApp.getInstance().isParentClient) {
                                UmengEvent.onEvent(view.context, "uc_jz_b_bdsjh_Byzm")
                            } else {
                                UmengEvent.onEvent(view.context, "uc_xs_b_bdsjh_Byzm")
                            }

                            view.showLoading()
                        } else if (result.code == 4048) {
                            // 4048: the server asks for a captcha check; the dialog stays open
                            captchaHelper.showCaptcha(true, view.context, mobile, result, { mobile1, token -> sendBindCode(mobile1, token) })

                            UmengEvent.onEvent(view.context, "uc_dl_wxdl_Prjyz")
                            // Returning here skips the dismissDialog call below, which both the
                            // success branch and the plain-failure branch reach.
                            return
                        } else {
                            result.showMessage(view.context)
                        }
                        // Reached on success and on any failure other than 4048. It closes a
                        // captcha dialog left open by an earlier retry, if one exists.
                        captchaHelper.dismissDialog()
                    }

                }))
    }

    override fun checkBindCode(mobile: String, verifyCode: String) {
        view.showProgress()
        view.addDisposable(userTask.sendVerifyCaptcha(mobile, verifyCode)
                .doAfterTerminate { view.dismissLoading() }
                .subscribeWith(object : YxSubscriber<YxHttpResult<CaptchaData>>() {

                    override fun onValue(result: YxHttpResult<CaptchaData>) {
                        if (result.isSuccess) {
                            if (HfsApp.getInstance().isParentClient) {
                                UmengEvent.onEvent(view.context, "uc_jz_bdsjh_zc_Byzm")
                            } else {
                                UmengEvent.onEvent(view.context, "uc_xs_bdsjh_zc_Byzm")
                            }

                            view.showLoading()
                        } else if (result.code == 4048) {
                            // Uses the non-cancelable dialog. The lambda's mobile parameter
                            // shadows the outer one, so the retry uses the mobile number that the
                            // helper passes back.
                            captchaHelper.showCaptchaNotCancelable(view.context, mobile, result, { mobile, token -> checkBindCode(mobile, token) })
                            return
                        } else {
                            result.showMessage(view.context)
                        }
                        captchaHelper.dismissDialog()
                    }

                }))
    }

    override fun resendCode(mobile: String, verifyCode: String) {
        view.showProgress()
        view.addDisposable(userTask.sendNativeUserCaptcha(mobile, verifyCode)
                .doAfterTerminate { view.dismissLoading() }
                .subscribeWith(object : YxSubscriber<YxHttpResult<CaptchaData>>() {

                    override fun onValue(result: YxHttpResult<CaptchaData>) {
                        if (result.isSuccess) {
                            view.showLoading()

                            if (HfsApp.getInstance().isParentClient) {
                                UmengEvent.onEvent(view.context, "uc_jz_wx_bdsjh_Byzm")
                            } else {
                                UmengEvent.onEvent(view.context, "uc_xs_wx_bdsjh_Byzm")
                            }
                        } else if (result.code == 4048) {
                            // Same retry pattern as checkBindCode. This branch also logs the same
                            // event that sendBindCode logs when it asks for a captcha.
                            captchaHelper.showCaptchaNotCancelable(view.context, mobile, result, { mobile, token -> resendCode(mobile, token) })

                            UmengEvent.onEvent(view.context, "uc_dl_wxdl_Prjyz")
                            return
                        } else {
                            result.showMessage(view.context)
                        }
                        captchaHelper.dismissDialog()
                    }

                }))
    }

    override fun submitBindPhone(mobile: String, verifyCode: String, openId: String, flag: Boolean) {
        view.showProgress()
        // Results go through YxResultChecker.checkResult before reaching onValue. onValue does no
        // isSuccess or code check of its own.
        view.addDisposable(userTask.loginWithWeChatPhone(mobile, verifyCode, openId, flag).compose(YxResultChecker.checkResult())
                .doAfterTerminate { view.dismissLoading() }
                .subscribeWith(object : YxSubscriber<YxHttpResult<LoginInfo>>() {
                    override fun onValue(result: YxHttpResult<LoginInfo>) {
                        result.apply {
                            // When data is null, nothing is sent to the view. Otherwise the ticket
                            // is passed to view.showError.
                            data?.apply {
                                view.showError(ticket)
                            }
                        }
                    }

                }))
    }

    override fun loadCaptcha(mobile: String, verifyCode: String) {
        view.showProgress()
        view.addDisposable(userTask.sendStudentCaptcha(mobile, verifyCode)
                .doAfterTerminate { view.dismissLoading() }
                .subscribeWith(object : YxSubscriber<YxHttpResult<CaptchaData>>() {
                    override fun onValue(result: YxHttpResult<CaptchaData>) {
                        if (result.isSuccess) {
                            if (HfsApp.getInstance().isParentClient) {
                                UmengEvent.onEvent(view.context, "uc_jz_wx_jbsjh_Byzm")
                            } else {
                                UmengEvent.onEvent(view.context, "uc_xs_wx_jbsjh_Byzm")
                            }

                            view.showLoading()
                        } else if (result.code == 4048) {
                            captchaHelper.showCaptchaNotCancelable(view.context, mobile, result, { mobile1, token -> loadCaptcha(mobile1, token) })
                            return
                        } else {
                            result.showMessage(view.context)
                        }
                        captchaHelper.dismissDialog()
                    }
                }))
    }

    override fun verifyCaptcha(mobile: String, verifyCode: String) {
        view.showProgress()
        // As in submitBindPhone, the result is not inspected. Any value that reaches onValue
        // triggers onCodeSent.
        view.addDisposable(userTask.sendCheckPwdMsg(mobile, verifyCode).compose(YxResultChecker.checkResult())
                .doAfterTerminate { view.dismissLoading() }
                .subscribeWith(object : YxSubscriber<YxHttpResult<Any>>() {

                    override fun onValue(result: YxHttpResult<Any>) {
                        view.onCodeSent()
                    }

                }))
    }

    override fun bindWeChatAccount(mobile: String, verifyCode: String, openId: String) {
        view.showProgress()
        view.addDisposable(splashTask.registerByPhone(mobile, verifyCode, openId)
                .doAfterTerminate { view.dismissLoading() }
                .subscribeWith(object : YxSubscriber<YxHttpResult<ExternalLoginEntity>>() {

                    override fun onValue(result: YxHttpResult<ExternalLoginEntity>) {
                        // Success is tested here with code == 0, not with isSuccess as in the
                        // captcha methods.
                        if (result.code == 0) {
                            val loginInfo = LoginInfo()
                            // If data is null, loginInfo keeps its default fields. The
                            // requireNonNull on getUserId below then throws NullPointerException
                            // if userId is null.
                            result.data?.let { data ->
                                loginInfo.apply {
                                    fdToken = data.fdToken
                                    studentId = data.studentId
                                    userId = data.userId
                                    fdToken = data.fdToken
                                }
                            }

                            // Records the account with empty first two fields, the current time in
                            // milliseconds, false, login type B_PORT and the user id. This happens
                            // before resetDaoSession and saveLoginInfo run.
                            AccountDaoImpl.instance.saveAccount(AccountDb("", "", System.currentTimeMillis(), false,
                                    LoginType.B_PORT.value, null, Objects.requireNonNull<String>(loginInfo.getUserId())))//记录账号
                            HfsApp.resetDaoSession()
                            HfsCommonPref.saveLoginInfo(loginInfo)
                            // Starts a separate request. view.onBindSuccess comes from that chain,
                            // not from this method.
                            loadSchoolConfig()
                            HfsCommonPref.setUserNickname(loginInfo.fdToken ?: "")
                            // The checkLogin result is ignored through a no-op subscriber. The ?.
                            // means nothing is subscribed when checkLogin returns null.
                            view.addDisposable(mFudaoLoginApi.checkLogin(loginInfo.fdToken)?.subscribeWith(YxSubscriber.createNoOp()))
                        } else {
                            view.showToast(result.msg ?: "")
                        }
                    }

                }))
    }

    /**
     * There is no doAfterTerminate here, so dismissLoading runs only on the failure branch. A
     * success goes straight to showCaptchaImage with the same token that was sent.
     */
    override fun unbindWeChatAccount(mobile: String, verifyCode: String, token: String) {
        view.showProgress()
        view.addDisposable(userTask.sendBindWeChatPhoneMsg(mobile, verifyCode, token)
                .subscribeWith(object : YxSubscriber<YxHttpResult<Any>>() {
                    override fun onValue(result: YxHttpResult<Any>) {
                        result.let {
                            if (it.isSuccess) {
                                view.showCaptchaImage(token)
                            } else {
                                it.showMessage(view.context)
                                view.dismissLoading()
                            }
                        }
                    }
                }))
    }

    private fun loadSchoolConfig() {
        view.showProgress()
        // Defaults to the phone device type and switches to the pad value when CommonUtils.isPad
        // reports a tablet. For example, a phone sends ANDROIDPHONE.value to fetchUserSnapshot.
        var deviceType = DeviceType.ANDROIDPHONE.value
        if (CommonUtils.isPad(view.context)) {
            deviceType = DeviceType.ANDROIDPAD.value
        }
        view.addDisposable(splashTask.fetchUserSnapshot(deviceType)
                .compose(YxSchedulers.switchSchedulers())
                .flatMap {
                    if (it.isSuccess) {
                        // If the snapshot has a linked student, the chain continues into the
                        // school-config request. Otherwise onBindSuccess is called here and an
                        // empty Flowable is returned. That empty Flowable means the subscriber's
                        // onValue never fires, so onBindSuccess is not called a second time.
                        if ((it.data as UserSnapshot).linkedStudent != null) {
                            // switchSchedulers is applied again to the inner school-config stream,
                            // separately from the outer snapshot stream.
                            ConfigTask().schoolConfig.compose(YxSchedulers.switchSchedulers())
                        } else {
                            view.onBindSuccess()
                            return@flatMap Flowable.empty<YxHttpResult<SchoolConfig>>()
                        }
                    } else {
                        // On a failed snapshot, the message is shown and the chain ends empty, so
                        // view.onBindSuccess is never called.
                        it.showMessage(view.context)
                        return@flatMap Flowable.empty<YxHttpResult<SchoolConfig>>()
                    }
                }
                .doAfterTerminate {
                    // Runs once however the chain ends, including the empty branches above. It
                    // balances the showProgress at the top of this method.
                    view.dismissLoading()
                }
                .subscribeWith(object : YxSubscriber<YxHttpResult<SchoolConfig>>() {

                    override fun onValue(result: YxHttpResult<SchoolConfig>) {
                        // Called for each emitted school-config result without checking its
                        // isSuccess, so even a failed config result still reports a successful
                        // bind.
                        view.onBindSuccess()
                    }
                }))
    }
}
