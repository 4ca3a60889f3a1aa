/*
 * Requires a WeChat-bound user to set a password before entering the app. onCreate reads the token
 * sent by WeChatBindPhoneCodeActivity, and the click handler passes it with the password to the
 * presenter. On success the presenter calls onSetPwdSuccess, which opens NewBindStudentActivity.
 * Back is blocked and the back icon is hidden, so completing the password is the only way forward.
 */
package com.allalix.user.start.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.allalix.button.YxButton
import com.allalix.hfs.base.BaseActivity
import com.allalix.hfs.utils.UmengEvent
import com.allalix.user.R
import com.allalix.user.UserTask
import com.allalix.user.bind.activity.NewBindStudentActivity
import com.allalix.user.start.presenter.WeChatSetPwdContract
import com.allalix.user.start.presenter.WeChatSetPwdPresenter
import com.allalix.utils.CommonUtils
import com.allalix.utils.extensions.onClick
import com.allalix.yxdnaui.YxTitleBar1b

class WeChatSetPwdActivity : BaseActivity(), WeChatSetPwdContract.View {
    /**
     * Passes is_in_user_center as 0 to the student binding screen.
     */
    override fun onSetPwdSuccess() {
        val intent = Intent(this, NewBindStudentActivity::class.java)
        intent.putExtra("is_in_user_center", 0)
        startActivity(intent)
    }

    private val titleBar by lazy { findViewById<YxTitleBar1b>(R.id.titleBar) }
    val pwdEditText by lazy { findViewById<EditText>(R.id.pwdEt) }
    val completeButton by lazy { findViewById<YxButton>(R.id.completeTv) }
    val presenter by lazy { WeChatSetPwdPresenter(this, UserTask()) }

    companion object {
        const val EXTRA_TOKEN = "token"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wechat_set_pwd)
        UmengEvent.onEvent(this, "uc_dl_wxdl_Pszmm")
        titleBar.leftIconView.visibility = View.GONE
        // A missing token is sent to the presenter as an empty string.
        val token = intent.getStringExtra(EXTRA_TOKEN)
        completeButton.onClick {
            UmengEvent.onEvent(this, "uc_dl_szmm_Bwcbd")
            val pwd = pwdEditText.text.toString()
            // Enabling the button only checks length, so this check decides whether setPassword is
            // called. A password that fails it shows the format toast and nothing is sent.
            if (!CommonUtils.isChartsOrNumbers(pwd)) {
                showToast("密码由8~20位数字、字母和符号三种组成")
            } else {
                presenter.setPassword(token ?: "", pwd)
            }
        }
        // The button starts disabled and is enabled once the field holds at least 6 characters.
        // Example: abc12 keeps it disabled, while abc123 enables it.
        completeButton.setEnabled(false)
        pwdEditText.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable) {
                completeButton.setEnabled(s.length >= 6)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    // Leaving is not allowed until a password has been set
    override fun onBackPressed() {
        showToast("为了您的账号安全，需设置密码后才能进入App！")
    }
}
