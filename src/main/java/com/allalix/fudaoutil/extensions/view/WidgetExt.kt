/*
 * Extension helpers for Android widgets: properties for TextView text color, text size and
 * ImageView image, text-change and Enter-key callbacks, and a guard for dismissing a popup. The
 * single-lambda txtChanged overload builds on the full TextWatcher adapter. Each txtChanged call
 * adds another watcher and does not replace an earlier one.
 */
package com.allalix.fudaoutil.extensions.view

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.KeyEvent
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

/**
 * Write-only: reading it throws IllegalStateException, so read colors through txtColors instead.
 */
var TextView.txtColor: Int
    get() = throw IllegalStateException("No Getter")
    set(value) {
        this.setTextColor(value)
    }
var TextView.txtColors: ColorStateList
    get() = this.textColors
    set(value) {
        this.setTextColor(value)
    }
val TextView.txtOrEmpty: String get() = this.text?.toString() ?: ""
/**
 * The getter and setter both use pixels, so reading a size and writing it back keeps it unchanged,
 * with no density conversion.
 */
var TextView.txtSize: Float
    get() = this.textSize
    set(value) {
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, value)
    }

fun TextView.removeTextChangeListener() {
    try {
        // Empties the TextView's private mListeners list by reflection, which drops every
        // TextWatcher, including those added by txtChanged. Any reflection failure is only
        // printed.
        val f = TextView::class.java.getDeclaredField("mListeners")
        f.isAccessible = true
        val list = f.get(this) as ArrayList<*>
        list.clear()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun TextView.clearTxt() {
    this.text = ""
}

fun TextView.txtChanged(
    beforeChanged: (s: CharSequence?, start: Int, count: Int, after: Int) -> Unit = { s, start, count, after -> },
    afterChanged: (s: Editable?) -> Unit = { s -> },
    onChanged: (s: CharSequence?, start: Int, before: Int, count: Int) -> Unit = { s, start, before, count -> }
) {
    addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            afterChanged(s)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            beforeChanged(s, start, count, after)
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            onChanged(s, start, before, count)
        }
    })
}

fun TextView.txtChanged(onChanged: (s: CharSequence?) -> Unit) {
    txtChanged(onChanged = { t, start, before, count -> onChanged(t) })
}


fun EditText.setOnKeyEnterClickListener(onKeyEnterClickListener: () -> Unit) {
    // Only Enter key-down events are consumed. Key-up and all other keys return false, so normal
    // key handling continues.
    setOnKeyListener { v, keyCode, event ->
        if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
            onKeyEnterClickListener()
            true
        } else {
            false
        }
    }
}

var ImageView.src: Drawable?
    get() = throw IllegalStateException("No Getter")
    set(drawable) {
        setImageDrawable(drawable)
    }

fun PopupWindow.dismissIfNeed(){
    if(this.isShowing){
        this.dismiss()
    }
}
