/*
 * Debug settings screen for switching the network environment and toggling several test flags.
 * onCreate copies the current NetConfig values and TestConfigCache flags into the check boxes and
 * radio group, and each listener writes its change back at once. When leaving, the environment
 * picked here is compared with the one captured at creation. If they match, the screen just
 * closes. If they differ, an uncancelable dialog logs the user out and restarts at the login flow.
 */
package com.allalix.fudao.kitTools

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.AppCompatCheckBox
import android.view.KeyEvent
import android.widget.RadioGroup

import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.calendar.setOnClick
import com.allalix.fudao.api.R
import com.allalix.fudao.bussiness.users.LoginStateUtils
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.utils.CommonUtils
import com.allalix.hfs.fudao.datasource.channel.cache.TestConfigCache
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.net.core.NetConfig
import com.allalix.hfs.fudao.datasource.net.interceptors.ENV
import com.allalix.yxdnaui.YxTitleBar1b
import com.allalix.yxdnaui.afdDialog

import org.kodein.di.direct
import org.kodein.di.generic.instance

class TestSettingActivity : BaseActivity() {
    /**
     * Lazy, so the Kodein lookup happens on first use inside onCreate rather than at construction.
     */
    private val testConfigCache: TestConfigCache by lazy { kodeinConfig().direct.instance<TestConfigCache>() }

    /**
     * Captured once when the activity instance is created. back() compares against it to detect an
     * environment switch.
     */
    private var originalEnv = NetConfig.env

    /**
     * Starts equal to originalEnv so that leaving without touching the radio group closes without
     * a dialog. After that, only the radio listener changes it.
     */
    private var selectEnvTag = NetConfig.env

    @SuppressLint("WrongConstant")
    private fun navigateToLogin() {
        LoginStateUtils.logout()
        // On a pad, the user screen alone becomes the root of the new task.
        if (CommonUtils.isPad(this)) {
            ARouter.getInstance().build("/fd_user/padUserActivity").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK).navigation()
        } else {
            ARouter.getInstance().build("/fd_main/mainActivity").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK).navigation()
            // This call has no flags, so the phone user screen opens on top of the main activity
            // just started, and going back from it lands on main.
            ARouter.getInstance().build("/fd_user/phoneUserActivity").navigation()

        }
    }

    private fun showReLogin() {
        afdDialog {
            setDialogTitle("重新登录")
            setContent("切换环境后请重新登录")
            // The dialog cannot be dismissed, so its button is the only way out once the
            // environment has changed.
            setCancelable(false)
            setPositiveButton("重新登录") {
                navigateToLogin()
            }
        }.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_setting)

        // The saved value is set before the listener is attached, so the initial assignment does
        // not call setUserHttp.
        findViewById<AppCompatCheckBox>(R.id.onlyHttpCb).isChecked = NetConfig.isHttp
        findViewById<AppCompatCheckBox>(R.id.onlyHttpCb).setOnCheckedChangeListener { _, isChecked ->
            NetConfig.setUserHttp(isChecked)
        }


        // The title bar's back icon goes through the same back() check as the hardware back key.
        findViewById<YxTitleBar1b>(R.id.afdTitleBar).leftIconView.setOnClick {
            back()
        }

        // The initial button is checked before the listener at the next step is attached, so
        // NetConfig.setEnv is not called for the starting value. An env outside these four
        // branches leaves no button checked.
        when (NetConfig.env) {
            ENV.TEST -> findViewById<RadioGroup>(R.id.envRadioGroup).check(R.id.testRb)
            ENV.RELEASE -> findViewById<RadioGroup>(R.id.envRadioGroup).check(R.id.releaseRb)
            ENV.PRERELEASE -> findViewById<RadioGroup>(R.id.envRadioGroup).check(R.id.preReleaseRb)
            ENV.SELFTEST -> findViewById<RadioGroup>(R.id.envRadioGroup).check(R.id.selfTestRb)
        }
        // Each choice is applied to NetConfig immediately and also recorded in selectEnvTag for
        // back(). Ids not listed change nothing.
        findViewById<RadioGroup>(R.id.envRadioGroup).setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.testRb) {
                NetConfig.setEnv(ENV.TEST)
                selectEnvTag = ENV.TEST
            } else if (checkedId == R.id.releaseRb) {
                NetConfig.setEnv(ENV.RELEASE)
                selectEnvTag = ENV.RELEASE
            } else if (checkedId == R.id.preReleaseRb) {
                NetConfig.setEnv(ENV.PRERELEASE)
                selectEnvTag = ENV.PRERELEASE
            } else if (checkedId == R.id.selfTestRb) {
                NetConfig.setEnv(ENV.SELFTEST)
                selectEnvTag = ENV.SELFTEST
            }
        }

        findViewById<AppCompatCheckBox>(R.id.rtImCb).isChecked = testConfigCache.isTestFinished()
        findViewById<AppCompatCheckBox>(R.id.rtImCb).setOnCheckedChangeListener { _, isChecked ->
            testConfigCache.setTestEnabled(isChecked)
        }

        findViewById<AppCompatCheckBox>(R.id.agoraSystemCb).isChecked = testConfigCache.isAutoSubmit()
        findViewById<AppCompatCheckBox>(R.id.agoraSystemCb).setOnCheckedChangeListener { _, isChecked ->
            testConfigCache.setAutoSubmit(isChecked)
        }

        findViewById<AppCompatCheckBox>(R.id.parentAttendCb).isChecked = testConfigCache.isShowAnswer()
        findViewById<AppCompatCheckBox>(R.id.parentAttendCb).setOnCheckedChangeListener { _, isChecked ->
            testConfigCache.setSkipEnabled(isChecked)
        }

        findViewById<AppCompatCheckBox>(R.id.umToast).isChecked = testConfigCache.isSkipEnabled()
        findViewById<AppCompatCheckBox>(R.id.umToast).setOnCheckedChangeListener { _, isChecked ->
            testConfigCache.setRetryEnabled(isChecked)
        }

        findViewById<AppCompatCheckBox>(R.id.bossToast).isChecked = testConfigCache.isTestEnabled()
        findViewById<AppCompatCheckBox>(R.id.bossToast).setOnCheckedChangeListener { _, isChecked ->
            testConfigCache.setShowAnswer(isChecked)
        }

    }

    /**
     * For example, opened on TEST: picking RELEASE shows the relogin dialog, while picking RELEASE
     * and then TEST again closes directly.
     */
    private fun back() {
        if (selectEnvTag != originalEnv) {
            showReLogin()
        } else {
            finish()
        }
    }

    /**
     * The back key is consumed so the default handling does not finish the screen and skip the
     * relogin check. Other keys go to super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                back()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    fun start(context: Context) {
        val intent = Intent(context, TestSettingActivity::class.java)
        // FLAG_ACTIVITY_NEW_TASK is needed because the kit may call this with a non-Activity
        // context.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

}
