/*
 * A remark input bar made of an EditText capped at 150 characters, a live "n/150" counter, a send
 * button, a close icon and keyboard send handling. A send hides the soft keyboard, clears and
 * hides the bar, and then passes the captured text to the OnSendListener. Closing does the same
 * but notifies no one. show() makes the bar visible, focuses the field and asks for the keyboard.
 */
package com.allalix.fudaoagora.corev1.supervise.view

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RelativeLayout
import com.aifudaolib.R
import kotlinx.android.synthetic.main.layout_remark_input_view.*

/**
 * 备注输入框view
 */
class RemarkInputView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    // This is assigned at the end of init. The listeners set up before it only read it when a
    // later event fires, by which time it is set.
    private lateinit var mImm: InputMethodManager

    private var sendListener: OnSendListener? = null

    private val textWatcher = object : TextWatcher {

        override fun afterTextChanged(s: Editable) {

        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // This runs on every change, including the setText("") in clearAndHide, which resets
            // the counter to "0/150". Because of the length filter, a 200-character paste keeps
            // 150 characters and shows "150/150".
            textCountTv.text = "${s.length}/150"
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_remark_input_view, this, true)
        sendTv.setOnClickListener { sendText() }
        editView.filters = arrayOf(InputFilter.LengthFilter(150))
        editView.addTextChangedListener(textWatcher)
        closeIv.setOnClickListener {
            clearAndHide()
            mImm.hideSoftInputFromWindow(editView.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
        // A hardware Enter key produces both a down and an up event, so sending only on ACTION_UP
        // sends once. A null key event is a plain keyboard send action and sends straight away;
        // either case returns true to consume the event.
        editView.setOnEditorActionListener { textView, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_SEND ||
                    (keyEvent != null && keyEvent.keyCode == KeyEvent.KEYCODE_ENTER)) {
                val result = true
                if (keyEvent != null) {
                    if (keyEvent.action == KeyEvent.ACTION_UP) {
                        sendText()
                    }
                } else {
                    sendText()
                }
                result
            } else {
                false
            }
        }
        mImm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    /**
     * 发送文本消息
     */
    private fun sendText() {
        // The text is read first, because clearAndHide empties the field before the listener is
        // called.
        val str = editView.text.toString()
        //隐藏键盘并清空数据
        mImm.hideSoftInputFromWindow(editView.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        clearAndHide()
        sendListener?.onSend(str)
    }

    fun show() {
        visibility = View.VISIBLE
        editView.requestFocus()
        mImm.showSoftInput(editView, 0)
    }

    fun clearAndHide() {
        // If the bar is already hidden, the call does nothing, so the field is neither cleared nor
        // unfocused.
        if (visibility == View.VISIBLE) {
            editView.setText("")
            editView.clearFocus()
            visibility = View.GONE
        }
    }

    fun getEditView(): EditText {
        return editView
    }

    fun setOnSendMessageListener(listener: OnSendListener) {
        sendListener = listener
    }

    interface OnSendListener {

        fun onSend(text: String)
    }
}
