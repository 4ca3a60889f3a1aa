/*
 * Lets the user bind an account with a phone number and an SMS verification code, or switch to a
 * password binding screen through the host activity. The presenter is created in
 * onActivityCreated, and the button handlers check the input before calling presenter.sendVCode or
 * presenter.bindAccount. startTimeCount, showBindDialog and goToCurriculum implement
 * BindContract.View, so they are the entry points through which the fragment's UI is driven from
 * outside. A single 60-second countdown timer locks the code button and is cancelled when the view
 * is destroyed.
 */
package com.allalix.fudao.hfs4p.bind

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.fudao.api.hfs4p.HfsStatisticsProvider
import com.allalix.fudao.hfs4p.R
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.fudaoutil.extensions.view.txtChanged
import com.allalix.utils.extensions.setOnClick
import com.allalix.utils.CommonUtils
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.BindAccountParams
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.BindPhoneVCodesParams
import com.allalix.yxdnaui.afdDialog1b
import com.allalix.yxdnaui.afdDialog2b
import kotlinx.android.synthetic.main.fragment_verify_bind.*

class VerifyBindFragment : BaseFragment(), BindContract.View {

    // Assigned only in onActivityCreated, so reading it earlier throws
    // UninitializedPropertyAccessException.
    override lateinit var presenter: BindContract.Presenter
    // Stays null when the host activity does not implement BindNavigator, and then tapping
    // goToPasswordBind does nothing.
    private var navigator: BindNavigator? = null
    private var countDownTimer: CountDownTimer? = null
    // Resolved through ARouter on first use and may be null, which is why reportEvent is called
    // with a safe call.
    private val hfsDataProvider by lazy {
        ARouter.getInstance().navigation(HfsStatisticsProvider::class.java)
    }

    // Finishing the host activity after the route starts keeps the back button from returning to
    // this binding screen.
    override fun goToCurriculum() {
        ARouter.getInstance()
                .build("/fd_lesson/curriculumActivity")
                .withString("from", "bind_activity")
                .navigation()
        requireActivity().finish()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        presenter = BindPresenter(this)
        goToPasswordBind.setOnClick {
            navigator?.goPasswordBind()

        }
        // The second field can only be edited once a phone number has been typed.
        accountEt.txtChanged {
            passwordEt.isEnabled = accountEt.text.toString().isNotEmpty()
        }
        passwordEt.txtChanged {
            refreshBindButton()
        }
        verifyToastTv.setOnClick {
            afdDialog1b {
                dialogTitle = "收不到验证码疑问解答"
                content = ("收不到验证码可能的情况：\n" +
                        "1、安装好分数版本过低，从应用商店将好分数升级到最新版本\n" +
                        "2、手机装了拦截软件。\n" +
                        "3、手机关机、暂无信号、欠费或者停机。\n" +
                        "4、欠费停机后充值复机第一天内可能无法接收SP短信。\n" +
                        "5、手机在境外使用或者使用境外手机。\n" +
                        "6、网络不好，运营商故障，新号段手机，运营商黑名单等其他原因。\n\n" +
                        "解决方法：\n" +
                        "1、请在安全软件内排查是否验证短信被拦截。\n" +
                        "2、60s后重新获取一次验证码。如果依然无法获取短信，建议换一个时段再尝试。\n" +
                        "3、若你已经多次点击重获验证码，仍无法收到验证码时，你可以到好分数网站：www.score-portal.example 使用邮箱进行注册。网站注册成功后，就可以使用邮箱作为账号登陆APP。")
                okButton("我知道了")
            }.show()
        }
        // The checks run in order: an empty number, then a number that fails
        // CommonUtils.isPhoneNumber, and only then the request for a code.
        verifyCodeBtn.setOnClick {
            when {
                accountEt.text.toString().isEmpty() -> {
                    toast("请输入11位手机号")
                }
                !CommonUtils.isPhoneNumber(accountEt.text.toString()) -> {
                    toast("输入手机格式有误")
                }
                else -> {
                    presenter.sendVCode(BindPhoneVCodesParams(accountEt.text.toString()))
                }
            }
        }
        bindBtn.setOnClick {
            val phone = accountEt.text.toString()
            // Both fields are checked again, so empty input shows a toast even if the button is
            // tapped while enabled.
            if (phone.isEmpty() || passwordEt.text.toString().isEmpty()) {
                toast("请输入手机号和验证码")
            } else {
                // The statistics event is reported before the bind request is sent.
                hfsDataProvider?.reportEvent("hfsjzb_bdzh_bdzh_click")
                presenter.bindAccount(BindAccountParams(accountEt.text.toString(), passwordEt.text.toString()))
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        navigator = activity as? BindNavigator
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_verify_bind, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the timer so onTick and onFinish do not touch the button after the view is gone.
        countDownTimer?.cancel()
    }

    override fun showBindDialog() {
        afdDialog2b {
            setContent("学生账号已被绑定，如有疑问请联系好分数辅导老师")
        }.show()
    }

    private fun refreshBindButton() {
        // The button is enabled only when both fields contain text.
        val isEnable = accountEt.text.toString().isNotEmpty() && passwordEt.text.toString().isNotEmpty()
        bindBtn.isEnabled = isEnable
    }

    override fun startTimeCount() {
        // One timer is created and then reused, and cancel before start makes a second call
        // restart the full 60 seconds.
        if (countDownTimer == null) {
            countDownTimer = TimeCount(60000, 1000)
        }
        countDownTimer?.cancel()
        countDownTimer?.start()
    }

    // Locks the verification code button and shows the remaining seconds until it can be used again.
    inner class TimeCount(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

        override fun onFinish() {
            // The safe call skips the update when the synthetic view lookup returns null.
            verifyCodeBtn?.apply {
                isClickable = true
                isEnabled = true
                text = "获取验证码"
            }
        }

        override fun onTick(millisUntilFinished: Long) {
            // Rounding up makes 59,400 ms show as 60s and 400 ms show as 1s, so the label never
            // shows 0s.
            val time = Math.ceil(millisUntilFinished / 1000.0).toInt()
            verifyCodeBtn?.apply {
                isClickable = false
                isEnabled = false
                text = "${time}s"
            }
        }
    }
}
