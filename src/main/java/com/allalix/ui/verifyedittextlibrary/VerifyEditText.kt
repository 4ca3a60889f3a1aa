/*
 * Restricts input to a number keyboard and to codeLength characters through a length filter. A
 * text watcher reports the code whenever the text reaches exactly that length.
 */
package com.allalix.ui.verifyedittextlibrary

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * Input for an SMS verification code: digits only, at most [codeLength] of them. Each time the input
 * reaches full length, [inputCompleteListener] gets the view and the entered code.
 */
class VerifyEditText @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    var codeLength = 6
        set(value) {
            field = value
            // Replaces the whole filter array, so any other input filter set earlier is dropped.
            filters = arrayOf(InputFilter.LengthFilter(value))
        }

    var inputCompleteListener: ((content: VerifyEditText, verifyCode: String) -> Unit)? = null

    init {
        inputType = InputType.TYPE_CLASS_NUMBER
        // The setter does not run for the initial value 6, so the first filter is installed here.
        filters = arrayOf(InputFilter.LengthFilter(codeLength))
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val code = s?.toString() ?: ""
                // Fires each time the length returns to codeLength, for example after deleting and
                // retyping the last digit, and also on text set from code.
                if (code.length == codeLength) {
                    inputCompleteListener?.invoke(this@VerifyEditText, code)
                }
            }
        })
    }
}
