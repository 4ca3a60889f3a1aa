/*
 * Collects a phone number to bind to a WeChat login and forwards it to the code-entry screen.
 * onCreate reads the launch extras into forceReplace, fromLancher, code and session, then wires
 * the button so that a valid number goes to the presenter. The presenter answers through
 * showBindResult or onBindSuccess. showBindResult packs those stored fields and the phone into
 * extras for WeChatBindPhoneCodeActivity, so it relies on onCreate having run first. In launcher
 * mode the screen hides its back icon and tips and swallows key presses. It also asks the
 * presenter to send a bind code directly instead of checking bind state first.
 */
package com.allalix.user.start.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.allalix.button.YxButton
import com.allalix.hfs.HfsApp
import com.allalix.hfs.base.BaseActivity
import com.allalix.hfs.utils.UmengEvent
import com.allalix.user.R
import com.allalix.user.UserTask
import com.allalix.user.start.presenter.WeChatBindPhoneContract
import com.allalix.user.start.presenter.WeChatBindPhonePresenter
import com.allalix.utils.extensions.onClick
import com.allalix.utils.extensions.isPhoneNumber
import com.allalix.yxdnaui.YxTitleBar1b

@Route(path = "/user/activity/WeChatBindPhoneActivity")
class WeChatBindPhoneActivity : BaseActivity(), WeChatBindPhoneContract.View {


    /**
     * Called by the presenter. isFirst picks FROM_TYPE_FIRST or FROM_TYPE_SECOND, and that value
     * decides which presenter calls the next screen makes on resend and when a full code is
     * entered.
     */
    override fun showBindResult(phone: String, isFirst: Boolean) {
        val intent = Intent(this, WeChatBindPhoneCodeActivity::class.java)
        intent.putExtra(EXTRA_CODE, code)
        intent.putExtra(EXTRA_FORCE_REPLACE, forceReplace)
        intent.putExtra(EXTRA_PHONE, phone)
        intent.putExtra(EXTRA_FROM_TYPE, if (isFirst) WeChatBindPhoneCodeActivity.FROM_TYPE_FIRST else WeChatBindPhoneCodeActivity.FROM_TYPE_SECOND)
        intent.putExtra(EXTRA_FROM_LANCHER, fromLancher)
        intent.putExtra(EXTRA_SESSION, session)
        startActivity(intent)
    }

    val titleBar by lazy { findViewById<YxTitleBar1b>(R.id.titlebar) }
    val getCodeButton by lazy { findViewById<YxButton>(R.id.getCodeTv) }
    val emailHasLoginView by lazy { findViewById<TextView>(R.id.tvEmailHasLogin) }
    val hasRegisterView by lazy { findViewById<TextView>(R.id.tvHasRegtister) }
    val phoneEditText by lazy { findViewById<EditText>(R.id.phoneEt) }
    val tipView by lazy { findViewById<TextView>(R.id.tvTip) }
    val presenter by lazy { WeChatBindPhonePresenter(this, UserTask()) }


    /**
     * These four are filled from the intent in onCreate and passed on unchanged by showBindResult.
     * session is read only when fromLancher is true; otherwise it stays an empty string.
     */
    var forceReplace = false
    var fromLancher = false
    var code: String = ""
    var session: String = ""

    companion object {
        /**
         * WeChatBindPhoneCodeActivity reads these keys as string literals, so changing a value
         * here needs the same change there.
         */
        const val EXTRA_FORCE_REPLACE = "forceReplace"
        const val EXTRA_CODE = "code"
        const val EXTRA_PHONE = "phone"
        const val EXTRA_FROM_TYPE = "fromType"
        const val EXTRA_FROM_LANCHER = "fromLancher"
        const val EXTRA_SESSION = "session"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wechat_bind_phone)
        UmengEvent.onEvent(this,"uc_dl_wxdl_Pbdsj")
        forceReplace = intent.getBooleanExtra(EXTRA_FORCE_REPLACE, false)
        fromLancher = intent.getBooleanExtra(EXTRA_FROM_LANCHER, false)
        code = (intent.getStringExtra(EXTRA_CODE) ?: "")
        if (fromLancher) {
            session = (intent.getStringExtra(EXTRA_SESSION) ?: "")
            titleBar.leftIconView.visibility = View.GONE
            tipView.visibility = View.GONE
            hasRegisterView.visibility = View.GONE
            emailHasLoginView.visibility = View.GONE
        }
        getCodeButton.onClick {
            val phone = phoneEditText.text.toString()
            if (!phone.isPhoneNumber()) {
                showToast("输入手机格式错误！")
                return@onClick
            } else {
                if (fromLancher) {
                    presenter.sendBindCode(phone, "")
                } else {
                    // Outside launcher mode the bind state is checked first, with client type 1
                    // for the student client and 2 for any other client.
                    presenter.checkBindState(if (HfsApp.getInstance().isStudentClient()) 1 else 2, phone)
                }
            }
        }

        // The button starts disabled, and the watcher enables it once the field holds any text.
        // Format checking is left to the click handler, so a non-empty but invalid number still
        // reaches it and gets the toast.
        getCodeButton.setEnabled(false)
        phoneEditText.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {
                getCodeButton.setEnabled(!(s.isNullOrEmpty()))
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // When opened from the launcher, key presses (such as back) are swallowed
        if (fromLancher) {
            return true
        } else {
            return super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Shows a toast saying the number is already bound to another WeChat account. The user stays
     * on this screen to enter a different number.
     */
    override fun onBindSuccess() {
        showToast("该手机号已经绑定其他微信，请换一个手机号")
    }

}
