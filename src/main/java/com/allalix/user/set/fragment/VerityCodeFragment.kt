/*
 * Handles entry of a verification code while changing phone number, with ChangePhoneActivity as
 * the required host, since every call is a cast to it. It shows the phone number from the
 * arguments, enables commit only while the code field has text, and passes code requests and
 * submissions to the activity. A CountdownListener registered with the activity lets the activity
 * drive the resend button: onStart shows 60s, onTick shows the remaining seconds, and onFinish
 * re-enables the button with a retry label. The listener is cleared again in onDestroyView.
 */
package com.allalix.user.set.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.allalix.button.YxButton
import com.allalix.hfs.base.BaseFragment
import com.allalix.user.R
import com.allalix.user.set.activity.ChangePhoneActivity
import com.allalix.utils.extensions.onClick

class VerityCodeFragment : BaseFragment() {

    /**
     * Public and lateinit, and it is assigned only in onActivityCreated, so reading it earlier
     * throws.
     */
    lateinit var countDownListener: ChangePhoneActivity.CountdownListener

    private fun getCodeButton() = view!!.findViewById<YxButton>(R.id.getCodeTv)

    private fun getPhoneTextView() = view!!.findViewById<TextView>(R.id.currentPhoneTv)

    private fun getCommitButton() = view!!.findViewById<YxButton>(R.id.commitBtn)

    fun getCodeEditText() = view!!.findViewById<EditText>(R.id.codeEt)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A missing "phone" argument shows an empty text instead of failing.
        val phone = arguments?.getString("phone") ?: ""
        getPhoneTextView().text = phone
        getCommitButton().isEnabled = false
        getCodeEditText().addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Any text, even spaces only, enables the button; for example, "  " enables it
                // here, but the commit handler trims it and shows the empty-code toast.
                getCommitButton().isEnabled = s.isNotEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // Passes true to the activity's getVerifyCode, and the countdown feedback comes back later
        // through the listener.
        getCodeButton().onClick {
            (requireActivity() as ChangePhoneActivity).getVerifyCode(true)
        }
        // A new listener is built each time the activity is created, and it is handed to the host
        // at the end of this method.
        countDownListener = object : ChangePhoneActivity.CountdownListener {
            override fun onTick(remainingSeconds: Int) {
                updateCountdown(remainingSeconds)
            }

            override fun onFinish() {
                getCodeButton().apply {
                    isEnabled = true
                    text = "重新获取"
                }
            }

            override fun onStart() {
                // Shows the 60-second starting value right away; later values come only from the
                // activity's onTick calls.
                updateCountdown(60)
            }
        }
        getCommitButton().onClick {
            // The code is trimmed before submission, so " 1234 " is sent as "1234".
            val text = getCodeEditText().text.toString().trim()
            if (text.isEmpty()) {
                showToast("验证码不能为空")
            } else {
                (requireActivity() as ChangePhoneActivity).submitVerifyCode(text)
            }
        }
        (requireActivity() as ChangePhoneActivity).setCountdownListener(countDownListener)
    }

    /**
     * The lint warning is suppressed because the label is built from a number and a literal
     * suffix.
     */
    @SuppressLint("SetTextI18n")
    fun updateCountdown(remainingSeconds: Int) {
        // Keeps the button disabled for the whole countdown, so it cannot be pressed again until
        // onFinish re-enables it.
        getCodeButton().apply {
            isEnabled = false
            text = "${remainingSeconds}s"
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_verify_code, container, false)
    }

    /**
     * Clearing the listener stops the activity from calling back into views that no longer exist,
     * because those calls would hit view!! and throw.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        (requireActivity() as ChangePhoneActivity).setCountdownListener(null)
    }
}
