/*
 * A text input for a remark of at most 150 characters, with a live count. Text is submitted
 * through the send text, the IME send action or the Enter key. submitText reads the text, hides
 * the keyboard, clears and hides the view through hideInput, and then passes the text to
 * OnSendListener. The close icon hides the view and the keyboard without sending. showInput makes
 * the view visible, focuses the field and asks for the keyboard.
 */
package com.allalix.fudaoagora.corev4.supervise.view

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

class RemarkInputView : RelativeLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_remark_input_view, this, true)
        sendTv.setOnClickListener {
            submitText()
        }
        // Caps input at 150 characters, the same limit the counter shows.
        editView.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(150))
        // textWatcher is already set here because property initializers run before the body of a
        // secondary constructor.
        editView.addTextChangedListener(textWatcher)

        closeIv.setOnClickListener {
            hideInput()
            mImm.hideSoftInputFromWindow(
                    editView.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS
            )
        }

        // Returning true consumes the action; false leaves other keys and actions to default
        // handling.
        editView.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND
                    || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                if (event != null) {
                    // Send only on key-up so a hardware Enter sends once
                    if (event.action == KeyEvent.ACTION_UP) {
                        submitText()
                    }
                    true
                } else {
                    // A send action that comes without a KeyEvent, as from a soft keyboard,
                    // submits at once.
                    submitText()
                    true
                }
            } else {
                false
            }

        }

        // Assigned last; the listeners above use mImm only on later user events, and any use
        // inside the constructor before this line would throw
        // UninitializedPropertyAccessException.
        mImm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    private var onSendListener: OnSendListener? = null

    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // Example: after typing "hello" the counter reads 5/150.
            textCountTv.text = "${s.length}/150"
        }

    }

    fun setOnSendMessageListener(listener: OnSendListener) {
        this.onSendListener = listener
    }

    private lateinit var mImm: InputMethodManager

    interface OnSendListener {
        fun onSend(text: String)
    }

    fun showInput() {
        visibility = View.VISIBLE
        editView.requestFocus()
        mImm.showSoftInput(editView, 0)
    }

    // Only acts while visible, so repeated calls do nothing; clearing the text also fires
    // textWatcher, which resets the counter to 0/150.
    fun hideInput() {
        if (visibility == View.VISIBLE) {
            editView.setText("")
            editView.clearFocus()
            visibility = View.GONE
        }
    }

    private fun submitText() {
        // The text must be read before hideInput clears the field; reversing the order would send
        // an empty string.
        val text = editView.text.toString()
        mImm.hideSoftInputFromWindow(
                editView.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS
        )
        hideInput()
        // Empty text is passed on too, so the listener may receive "".
        onSendListener?.onSend(text)
    }

    // Gives callers direct access to the inner field.
    fun getEditView(): EditText = editView
}
