/*
 * Collects a cancellation reason and a written suggestion, then sends both to the presenter as a
 * cancel request. The five checkboxes act as one radio group: each click stores its reason number
 * and refreshSelection re-checks only the chosen box. Commit becomes enabled once a box is
 * selected and the trimmed suggestion is 10 to 200 characters long. Emoji are rejected by an input
 * filter. On success the task is cleared and the login screen is started.
 */
package com.allalix.user.set.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.button.YxButton
import com.allalix.hfs.HfsApp
import com.allalix.hfs.base.BaseActivity
import com.allalix.hfs.utils.UmengEvent
import com.allalix.user.R
import com.allalix.user.set.presenter.AccountContract
import com.allalix.user.set.presenter.CancelAccountPresenter
import com.allalix.utils.extensions.onClick
import com.allalix.yxrequest.payments.entity.AccountBalance
import com.allalix.yxrequest.userRegister.request.CancelAccountReq

class CancelQuestionnaireActivity : BaseActivity(), AccountContract.CancelAccountView {

    companion object {
        const val REQUEST_CODE = 1000
        /**
         * Starts with request code 0; REQUEST_CODE is used as the result code, not the request
         * code.
         */
        fun start(activity: BaseActivity) {
            val intent = Intent(activity, CancelQuestionnaireActivity::class.java)
            activity.startActivityForResult(intent, 0)
        }
    }

    /**
     * Filled in step by step: a checkbox click sets writenOffReason, and commit sets suggestion
     * just before sending.
     */
    var cancelRequest: CancelAccountReq = CancelAccountReq()

    private val commitButton: YxButton by lazy { findViewById<YxButton>(R.id.commitBtn) }
    val adviceEdit: EditText by lazy { findViewById<EditText>(R.id.etAdvice) }

    val firstCheckBox: CheckBox by lazy { findViewById<CheckBox>(R.id.checkBoxFirst) }
    val secondCheckBox: CheckBox by lazy { findViewById<CheckBox>(R.id.checkBoxSecond) }
    val thirdCheckBox: CheckBox by lazy { findViewById<CheckBox>(R.id.checkBoxThird) }
    val fourthCheckBox: CheckBox by lazy { findViewById<CheckBox>(R.id.checkBoxForth) }
    val fifthCheckBox: CheckBox by lazy { findViewById<CheckBox>(R.id.checkBoxFive) }

    lateinit var cancelPresenter: AccountContract.CancelAccountPresent

    /**
     * Holds the box chosen last; null until the first click, which keeps commit disabled.
     */
    var selectedCheckBox: CompoundButton? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cancel_questionnaire)

        cancelPresenter = CancelAccountPresenter(this)

        commitButton.isEnabled = false
        commitButton.onClick {
            val text = adviceEdit.text
            if (text != null) {
                // The suggestion is sent untrimmed, although the length check uses the trimmed
                // text.
                cancelRequest.suggestion = text.toString()
                UmengEvent.onEvent(this, "kf_zxzh_Tjzx")
                cancelPresenter.cancelAccount(cancelRequest)
            }
        }

        adviceEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The bounds are inclusive: a trimmed length of 10 enables commit, 201 does not.
                commitButton.isEnabled =
                        selectedCheckBox?.isEnabled == true && s != null && s.toString().trim().length >= 10 && s.toString().trim().length < 201
                // Over 200 characters the text is trimmed and then cut to 200, e.g. 205 becomes
                // 200. The setText call re-enters this watcher, but the shorter text no longer
                // meets the limit.
                if (s.toString().length > 200) {
                    adviceEdit.setText(s.toString().trim().take(200))
                    adviceEdit.setSelection(adviceEdit.text.length)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        // 拦截代理字符，即表情符号
        adviceEdit.filters = arrayOf(InputFilter { source, start, end, dest, dstart, dend ->
            for (index in start until end) {
                // Emoji are stored as surrogate pairs, so any surrogate char rejects the whole
                // inserted chunk by returning an empty string.
                val type = Character.getType(source[index])
                if (type == Character.SURROGATE.toInt()) {
                    showToast("不支持输入表情符号")
                    return@InputFilter ""
                }
            }
            // Returning null keeps the inserted text unchanged.
            return@InputFilter null
        })
        firstCheckBox.onClick {
            selectedCheckBox = firstCheckBox
            cancelRequest.writenOffReason = 1
            refreshSelection()
        }
        secondCheckBox.onClick {
            selectedCheckBox = secondCheckBox
            cancelRequest.writenOffReason = 2
            refreshSelection()
        }
        thirdCheckBox.onClick {
            selectedCheckBox = thirdCheckBox
            cancelRequest.writenOffReason = 3
            refreshSelection()
        }
        fourthCheckBox.onClick {
            selectedCheckBox = fourthCheckBox
            cancelRequest.writenOffReason = 4
            refreshSelection()
        }
        fifthCheckBox.onClick {
            selectedCheckBox = fifthCheckBox
            cancelRequest.writenOffReason = 5
            refreshSelection()
        }
    }

    override fun showLoading() {
        showToast("提交失败")
    }

    override fun hideLoading() {
        cancelPresenter.requestVerifyCode()
    }

    override fun showError(msg: String) {

    }

    /**
     * Sets the result before finishing so the screen that started this one also finishes. The
     * login route is resolved through the router to its class and started with CLEAR_TASK and
     * NEW_TASK, leaving it alone in a fresh task.
     */
    override fun showCancelSuccess() {
        showToast("提交成功")
        HfsApp.getInstance().intentHelp.openMain(this, false)
        //还有其他页面要finish掉
        setResult(REQUEST_CODE)
        finish()
        val loginCard = ARouter.getInstance().build("/app/loginActivity")
        LogisticsCenter.completion(loginCard)
        val intent = Intent(this, loginCard.destination)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    override fun showAccountBalance(accountBalance: AccountBalance) {

    }

    /**
     * All boxes are unchecked first because a click toggles only its own box; then only the stored
     * selection is checked again. The enable check is repeated because a new selection may
     * complete the form.
     */
    private fun refreshSelection() {
        firstCheckBox.isChecked = false
        secondCheckBox.isChecked = false
        thirdCheckBox.isChecked = false
        fourthCheckBox.isChecked = false
        fifthCheckBox.isChecked = false
        selectedCheckBox?.isChecked = true
        commitButton.isEnabled = adviceEdit.text?.toString()?.run {
            trim().length in 10..200
        } ?: false
    }
}
