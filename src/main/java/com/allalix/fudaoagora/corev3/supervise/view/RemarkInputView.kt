/*
 * Input bar for typing a remark of up to 150 characters and sending it to a registered
 * OnSendListener. show makes it visible, focuses the field and asks for the soft keyboard. Sending
 * through the send text, the keyboard's send action or Enter hides the keyboard, clears and hides
 * the bar, then passes the captured text to the listener. The close icon hides the bar and
 * keyboard without sending, and a TextWatcher keeps the character counter in step with the field.
 */
package com.allalix.fudaoagora.corev3.supervise.view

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
import kotlinx.android.synthetic.main.layout_remark_input_view.view.*

class RemarkInputView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    private var sendListener: OnSendListener? = null
    // lateinit and assigned at the end of init. The listeners set earlier in init only read it
    // when they fire, which is after init has finished.
    private lateinit var mImm: InputMethodManager

    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {

        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // The denominator matches the LengthFilter set in init, so the counter tops out at
            // 150/150.
            textCountTv.text = "${s.length}/150"
        }

    }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_remark_input_view, this, true)
        sendTv.setOnClickListener {
            sendText()
        }
        // Caps the field at 150 characters, so longer typed or pasted text is cut by the filter.
        editView.filters = arrayOf(InputFilter.LengthFilter(150))

        editView.addTextChangedListener(textWatcher)
        closeIv.setOnClickListener {
            // hide empties the field before the keyboard is dismissed, and nothing reaches the
            // send listener.
            hide()
            mImm.hideSoftInputFromWindow(editView.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
        // Reacts to the IME send action or to an Enter key event; returning true consumes the
        // event.
        editView.setOnEditorActionListener { _, actionId, event ->
            return@setOnEditorActionListener if (actionId == EditorInfo.IME_ACTION_SEND
                    || event != null && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                // Only ACTION_UP sends, while the down event is also consumed so the up event
                // arrives. With no key event attached, as for a soft keyboard's send, it sends at
                // once.
                event?.let {
                    if (it.action == KeyEvent.ACTION_UP) {
                        sendText()
                    }
                    true
                } ?: run {
                    sendText()
                    true
                }
            } else {
                // Returning false leaves any other editor action to the field's default handling.
                false
            }
        }

        mImm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    private fun sendText() {
        // The text is read before hide because hide empties the field. Reading it afterwards would
        // always send an empty string.
        val text = editView.text.toString()
        mImm.hideSoftInputFromWindow(editView.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        hide()
        sendListener?.onSend(text)
    }

    // Focus is taken before showSoftInput so that the keyboard attaches to editView. Flags 0 make
    // it a plain request.
    fun show() {
        visibility = View.VISIBLE
        editView.requestFocus()
        mImm.showSoftInput(editView, 0)
    }

    // Exposes the inner field to callers. Text set through it still passes the 150 filter and
    // updates the counter.
    fun getEditView(): EditText = editView

    fun setOnSendMessageListener(listener: OnSendListener) {
        sendListener = listener
    }

    // Does nothing unless the view is visible. Otherwise it clears the text, drops focus and uses
    // GONE so the bar takes no layout space.
    fun hide() {
        if (visibility == View.VISIBLE) {
            editView.setText("")
            editView.clearFocus()
            visibility = View.GONE
        }
    }

    interface OnSendListener {
        fun onSend(text: String)
    }
}
