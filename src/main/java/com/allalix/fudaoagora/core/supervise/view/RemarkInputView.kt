/*
 * An input panel for a remark of up to 150 characters with a live counter. The text is sent from
 * the send label, the keyboard's send action, or Enter. Sending reads the text, hides the
 * keyboard, hides the panel (which clears the field), and then gives the captured text to the
 * listener. show makes the panel visible, focuses the field and asks for the soft keyboard. The
 * close icon hides the panel and keyboard without sending.
 */
package com.allalix.fudaoagora.core.supervise.view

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
import android.widget.TextView
import com.aifudaolib.R
import kotlinx.android.synthetic.main.layout_remark_input_view.view.*

class RemarkInputView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr) {

    private var sendListener: OnSendListener? = null

    // The counter shows the current length over the cap, so a full field reads "150/150". Clearing
    // the field in hide resets it to "0/150".
    private val textWatcher = object : TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            textCountTv.text = "${s.length}/150"
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun afterTextChanged(s: Editable) {
        }
    }

    // This is assigned at the end of init. The listeners registered earlier read it only when they
    // fire, which is after init has finished.
    private lateinit var mImm: InputMethodManager

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_remark_input_view, this, true)
        sendTv.setOnClickListener { sendRemark() }
        // This cap keeps the counter's numerator at or below 150.
        editView.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(150))
        editView.addTextChangedListener(textWatcher)
        closeIv.setOnClickListener {
            hide()
            mImm.hideSoftInputFromWindow(editView.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
        editView.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                val handled: Boolean
                // A hardware Enter gives both DOWN and UP events. Sending only on UP sends once.
                // When event is null, as for IME_ACTION_SEND from a soft keyboard, this sends
                // at once.
                handled = if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER)) {
                    val handle = true
                    if (event != null) {
                        if (event.action == KeyEvent.ACTION_UP) {
                            // 发送消息并关闭软键盘
                            sendRemark()
                        }
                    } else {
                        sendRemark()
                    }
                    handle
                } else {
                    // Other editor actions return false, so the EditText's default handling still
                    // runs.
                    false
                }
                return handled
            }
        })
        mImm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    private fun sendRemark() {
        // The text must be read before hide, because hide empties the field; doing it the other
        // way round would send an empty string.
        val remark = editView.text.toString()
        // 收起键盘
        mImm.hideSoftInputFromWindow(editView.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        hide()
        // The remark goes out as typed, with no check for empty text.
        sendListener?.onSend(remark)
    }

    fun show() {
        visibility = View.VISIBLE
        editView.requestFocus()
        mImm.showSoftInput(editView, 0)
    }

    fun hide() {
        // The guard makes hide do nothing when the panel is already gone. The field is therefore
        // cleared only on a real visible-to-gone change.
        if (visibility == View.VISIBLE) {
            editView.setText("")
            editView.clearFocus()
            visibility = View.GONE
        }
    }

    fun setOnSendMessageListener(listener: OnSendListener) {
        sendListener = listener
    }

    // This gives callers direct access to the EditText inside the panel.
    fun getEditView(): EditText {
        return editView
    }

    interface OnSendListener {

        fun onSend(message: String)
    }
}
