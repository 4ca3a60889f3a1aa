/*
 * Takes the six-digit SMS code for WeChat phone binding and completes the flow as a bind, unbind,
 * login or captcha check. onCreate reads the extras set by WeChatBindPhoneActivity, and
 * fromLancher together with fromType chooses which presenter call the retry button and a completed
 * code trigger. Results come back through both view contracts. onBindSuccess and onLoginSuccess
 * open the main screen, showError moves on to WeChatSetPwdActivity with a token, and onCodeSent
 * returns RESULT_OK. needChangePwd is set by onUpdatePasswordFlag and read in onLoginSuccess, so
 * the flag must arrive before login completes for the password reset screen to open.
 */
package com.allalix.user.start.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.button.YxButton
import com.allalix.hfs.HfsApp
import com.allalix.hfs.HfsCommonPref
import com.allalix.hfs.base.BaseActivity
import com.allalix.hfs.room.common.entities.AccountDb
import com.allalix.hfs.start.SplashTask
import com.allalix.hfs.utils.ThirdInitUtils
import com.allalix.hfs.utils.UmengEvent
import com.allalix.ui.dialog.YxAlertDialog
import com.allalix.ui.verifyedittextlibrary.VerifyEditText
import com.allalix.user.ClientServiceActivity
import com.allalix.user.R
import com.allalix.user.UserTask
import com.allalix.user.pwd.activity.ChangePwdResetActivity
import com.allalix.user.start.presenter.LoginContract
import com.allalix.user.start.presenter.LoginPresenter
import com.allalix.user.start.presenter.WeChatBindPhoneCodeContract
import com.allalix.user.start.presenter.WeChatBindPhoneCodePresenter
import com.allalix.utils.StringUtils
import com.allalix.utils.TimeCount
import com.allalix.utils.extensions.onClick
import com.allalix.yxrequest.users.entity.LoginInfo

class WeChatBindPhoneCodeActivity : BaseActivity(), WeChatBindPhoneCodeContract.View, LoginContract.View {
    val phoneShowView by lazy { findViewById<TextView>(R.id.phoneShowTv) }
    val onlineServiceView by lazy { findViewById<TextView>(R.id.onlineServiceTv) }
    val notReceiveView by lazy { findViewById<TextView>(R.id.notReceiveVerifyTv) }
    val retryButton by lazy { findViewById<YxButton>(R.id.retryGetVerifyTv) }
    val verifyEditText by lazy { findViewById<VerifyEditText>(R.id.verifyEt) }
    val presenter by lazy { WeChatBindPhoneCodePresenter(this, UserTask(), SplashTask()) }
    /**
     * Built with a 60,000 ms span and a 500 ms step on the retry button. showLoading restarts it
     * and onDestroy cancels it.
     */
    val countDownTimer by lazy {
        TimeCount(60 * 1000, 500, retryButton, "重新获取验证码(%1\$ss)", "重新获取验证码")
    }
    val loginPresenter by lazy { LoginPresenter(this) }
    var needChangePwd = false
    /**
     * Falls back to FROM_TYPE_SECOND when the extra is missing. WeChatBindPhoneActivity passes
     * only FIRST or SECOND.
     */
    var fromType = FROM_TYPE_SECOND
    var fromLancher = false

    companion object {
        const val FROM_TYPE_FIRST = 1
        const val FROM_TYPE_SECOND = 2
        const val FROM_TYPE_THIRD = 3
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wechat_bind_phone_code)
        // The keys are literals that match WeChatBindPhoneActivity's EXTRA_ constants. Each
        // nullable string is replaced by an empty string where it is used.
        val code = intent.getStringExtra("code")
        val forceReplace = intent.getBooleanExtra("forceReplace", false)
        val phone = intent.getStringExtra("phone")
        val sessionCode = intent.getStringExtra("session")
        fromType = intent.getIntExtra("fromType", FROM_TYPE_SECOND)
        fromLancher = intent.getBooleanExtra("fromLancher", false)
        UmengEvent.onEvent(this, "uc_dl_wxdl_Psryzm")
        phoneShowView.text = "已发送短信验证码至${StringUtils.maskPhoneNumber(phone)}"
        onlineServiceView.onClick {
            UmengEvent.onEvent(this, "uc_sryzm_Bzsfw")
            startActivity(Intent(this, ClientServiceActivity::class.java))
        }
        notReceiveView.onClick {
            UmengEvent.onEvent(this, "uc_dl_sryzm_Bsbdyzm")
            showNotReceiveDialog()
        }

        // Launcher mode always resends the bind code. Otherwise fromType picks the call, and a
        // fromType outside the three constants does nothing.
        retryButton.onClick {
            if (fromLancher) {
                presenter.sendBindCode(phone ?: "", "")
            } else {
                when (fromType) {
                    FROM_TYPE_FIRST -> {
                        presenter.checkBindCode(phone ?: "", "")
                    }
                    FROM_TYPE_SECOND -> {
                        presenter.resendCode(phone ?: "", "")
                    }
                    FROM_TYPE_THIRD -> {
                        presenter.loadCaptcha(phone ?: "", "")
                    }
                }
            }
        }
        // Starts the countdown as soon as the screen opens, matching the text that says a code has
        // been sent.
        showLoading()
        // Only a code of exactly 6 characters is submitted, and shorter input is ignored. Example:
        // in launcher mode, 123456 goes to bindWeChatAccount together with the session and phone;
        // with FROM_TYPE_FIRST it goes to submitBindPhone with code and forceReplace.
        verifyEditText.inputCompleteListener = { content, verifyCode ->
            if (verifyCode.length == 6) {
                if (fromLancher) {
                    presenter.bindWeChatAccount(sessionCode ?: "", phone ?: "", verifyCode)
                } else {
                    when (fromType) {
                        FROM_TYPE_FIRST -> {
                            presenter.submitBindPhone(phone ?: "", verifyCode, code ?: "", forceReplace)
                        }
                        FROM_TYPE_SECOND -> {
                            presenter.unbindWeChatAccount(phone ?: "", verifyCode, code ?: "")
                        }
                        FROM_TYPE_THIRD -> {
                            presenter.verifyCaptcha(phone ?: "", verifyCode)
                        }
                    }
                }
            }
        }
    }

    override fun showCaptchaImage(url: String) {
        // Passes the given url into loginPresenter.quickLogin, whose results come back through the
        // LoginContract callbacks below.
        loginPresenter.quickLogin(url)
    }

    /**
     * These LoginContract callbacks are left empty, so those login outcomes cause no change on
     * this screen.
     */
    override fun onAccountRemoved(account: AccountDb?) {
    }

    override fun showAccounts(accounts: MutableList<AccountDb>?) {
    }

    /**
     * Clears the task and opens the main screen, then marks the app as logged in. When
     * needChangePwd is set it also opens the password reset screen on top, and it always closes
     * this screen.
     */
    override fun onLoginSuccess() {
        ThirdInitUtils.init()
        ARouter.getInstance().build("/app/mainActivity").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation()
        HfsApp.setIsLogin(true)
        if (needChangePwd) {
            val intent = Intent(this, ChangePwdResetActivity::class.java)
            intent.putExtra("isLogin", true)
            startActivity(intent)
        }
        finish()
    }

    override fun onUpdatePasswordFlag(needChangePwd: Boolean) {
        this.needChangePwd = needChangePwd
    }

    override fun onBindRequired(courseId: String?, courseLevel: String?) {
    }

    override fun onLoginInfoIncomplete(loginInfo: LoginInfo) {
    }

    override fun onPasswordExpired() {
    }

    override fun onLinkedStudentBlocked() {
    }

    override fun onUpdatePasswordRequired(returnToMain: Boolean) {
    }

    /**
     * Cancelling before starting resets the countdown to the full span even while it is still
     * running, so each resend gets a fresh 60 seconds.
     */
    override fun showLoading() {
        countDownTimer.cancel()
        countDownTimer.start()
    }

    override fun onDestroy() {
        countDownTimer.cancel()
        super.onDestroy()
    }

    private fun showNotReceiveDialog() {
        val builder = YxAlertDialog.Builder(this)
        val view = LayoutInflater.from(this).inflate(R.layout.alert_dialog_text, null)
        builder.setTitle(R.string.no_receive_verifycode_question_title)
                .setCustomView(view)
                .setPositiveButton(R.string.i_know, null)
        val msgView = view.findViewById<TextView>(R.id.message)
        msgView.setText(R.string.no_receive_verifycode_cause)
        msgView.gravity = Gravity.LEFT
        msgView.movementMethod = ScrollingMovementMethod.getInstance()
        builder.create().show()
    }


    /**
     * Clears the user flag and hands RESULT_OK back to the caller before closing.
     */
    override fun onCodeSent() {
        HfsCommonPref.setUserFlag(false)
        setResult(Activity.RESULT_OK)
        finish()

    }

    /**
     * Resets needChangePwd so that a bind never opens the password reset screen from
     * onLoginSuccess.
     */
    override fun onBindSuccess() {
        needChangePwd = false
        onLoginSuccess()
    }

    /**
     * Opens WeChatSetPwdActivity with the token under EXTRA_TOKEN and closes this screen, so
     * pressing back there cannot return here.
     */
    override fun showError(token: String) {
        val intent = Intent(this, WeChatSetPwdActivity::class.java)
        intent.putExtra(WeChatSetPwdActivity.EXTRA_TOKEN, token)
        startActivity(intent)
        finish()
    }

}
