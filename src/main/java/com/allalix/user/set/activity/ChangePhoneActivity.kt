/*
 * Drives a change-phone flow in which fragments collect the new number and the code while this
 * activity holds the shared state. setPhone stores the number and then either shows the code
 * fragment or asks the presenter for a code. showCodeSent starts or restarts a 60-second
 * countdown. Fragments observe that countdown through a single settable listener. The code entered
 * by the user goes back through submitVerifyCode to the presenter.
 */
package com.allalix.user.set.activity

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import com.allalix.hfs.HfsCommonPref
import com.allalix.hfs.base.BaseActivity
import com.allalix.hfs.utils.extensions.FragmentTransactExtKt
import com.allalix.user.R
import com.allalix.user.set.fragment.ModifyPhoneFragment
import com.allalix.user.set.fragment.VerityCodeFragment
import com.allalix.user.set.presenter.ChangePhoneContract
import com.allalix.user.set.presenter.ChangePhonePresenter
import com.allalix.utils.extensions.onClick
import com.allalix.yxdnaui.YxTitleBar1b

class ChangePhoneActivity : BaseActivity(), ChangePhoneContract.View {

    private lateinit var presenter: ChangePhoneContract.Presenter

    /**
     * The number last passed to setPhone; later code requests and submissions reuse it.
     */
    private var phone: String = ""

    /**
     * Created lazily on the first countdown and reused afterwards, so at most one timer exists per
     * activity.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * True from countdown start until onFinish. While it is true, handClickVerify shows the code
     * page without sending a new request.
     */
    private var isCounting = false

    private var countdownListener: CountdownListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_phone)
        presenter = ChangePhonePresenter(this)
        getTitleBar().leftIconView.onClick { onBackIconClick(it) }
        FragmentTransactExtKt.addFragment(this, ModifyPhoneFragment(), R.id.container, "ModifyPhoneFragment")
    }

    fun onBackIconClick(view: View) {
        onBackPressed()
    }

    fun findTitleBar(): YxTitleBar1b {
        return findViewById(R.id.titleBar)
    }

    private fun getTitleBar(): YxTitleBar1b {
        return titleBar49
    }

    private val titleBar49: YxTitleBar1b by lazy {
        findTitleBar()
    }

    /**
     * Shows a success toast, stores the returned secret in preferences and closes the activity.
     */
    override fun showPhoneError(secret: String) {
        showToast("更换成功")
        HfsCommonPref.setUserSecret(secret)
        finish()
    }

    /**
     * 设置手机号
     * 发送获取验证码请求
     */
    fun setPhone(phone: String) {
        this.phone = phone
        handClickVerify()
    }

    /**
     * The voice flag is passed straight through to the presenter along with the stored phone
     * number.
     */
    fun getVerifyCode(voice: Boolean = false) {
        presenter.changePhone(phone, "", voice)
    }

    fun handClickVerify() {
        // Both conditions must hold, so a finished countdown or one never started leads to a fresh
        // request.
        if (countDownTimer != null && isCounting) {
            val fragment = VerityCodeFragment()
            val bundle = Bundle()
            bundle.putString("phone", phone)
            fragment.arguments = bundle
            FragmentTransactExtKt.addFragmentWithAnimation(this, fragment, R.id.container, "VerityCodeFragment")
        } else {
            getVerifyCode()
        }
    }

    /**
     * 处理结果
     */
    override fun showCodeSent(result: Boolean) {
        // The code fragment is pushed only when result is false, but the countdown restarts for
        // either result.
        if (!result) {
            getTitleBar().titleView.text = "获取验证码"
            val fragment = VerityCodeFragment()
            val bundle = Bundle()
            bundle.putString("phone", phone)
            fragment.arguments = bundle
            FragmentTransactExtKt.addFragmentWithAnimation(this, fragment, R.id.container, "VerityCodeFragment")
        }
        startCountdown()
    }

    /**
     * 提交验证码
     */
    fun submitVerifyCode(code: String) {
        presenter.sendPhoneCode(phone, code)
    }

    override fun onBackPressed() {
        // With one back-stack entry, the title is reset to the phone-editing title before the
        // default back handling pops it.
        if (supportFragmentManager.backStackEntryCount == 1) {
            getTitleBar().titleView.text = "修改手机号"
        }
        super.onBackPressed()
    }

    /**
     * 开启倒计时
     */
    private fun startCountdown() {
        // Cancelling before starting means a second call restarts the full 60 seconds instead of
        // running two timers.
        if (countDownTimer == null) {
            countDownTimer = object : CountDownTimer(60 * 1000L, 1000L) {
                override fun onFinish() {
                    isCounting = false
                    getCountdownListener()?.onFinish()
                }

                override fun onTick(millisUntilFinished: Long) {
                    // Seconds are rounded up, so 59,400 ms remaining reports 60 and 400 ms reports
                    // 1.
                    getCountdownListener()?.onTick(Math.ceil(millisUntilFinished.toDouble() / 1000).toInt())
                }

            }
        }
        countDownTimer?.let {
            it.cancel()
            it.start()
            isCounting = true
            // onStart goes to the field directly, while onTick and onFinish read the listener
            // through the getter at callback time, so a listener replaced mid-count receives the
            // later ticks.
            countdownListener?.onStart()
        }
    }

    override fun onDestroy() {
        // Stops ticks from reaching a listener after the activity is gone.
        countDownTimer?.cancel()
        super.onDestroy()
    }

    fun getCountdownListener(): CountdownListener? {
        return countdownListener
    }

    fun setCountdownListener(listener: CountdownListener?) {
        this.countdownListener = listener
    }

    interface CountdownListener {
        fun onStart()

        fun onTick(countdown: Int)

        fun onFinish()
    }

}
