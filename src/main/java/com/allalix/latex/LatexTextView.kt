/*
 * Shows a list of Latex items as one spannable text. TEXT items become HTML-formatted text, and
 * other types become LatexImageSpan images with click spans. setLatexs stores the list and
 * rebuildText builds the new text. Listeners and clickability are read while building, so they
 * apply only to later rebuilds.
 */
package com.allalix.latex

import android.content.Context
import android.os.Build
import android.os.Parcelable
import android.text.Html
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView

class LatexTextView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : AppCompatTextView(context, attrs, defStyleAttr) {

    private val latexes = ArrayList<Latex>()

    private var clickListener: LatexClickListener? = null

    private var latexClickListener: (latex: Latex) -> Unit = {}

    private var imageClickable = false

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.LatexTextView)
        imageClickable = typedArray.getBoolean(R.styleable.LatexTextView_ImageClickable, true)
        setImageClickable(imageClickable)
        includeFontPadding = false
        typedArray.recycle()
    }

    private fun createClickSpan(latex: Latex): ClickableSpan {
        return object : ClickableSpan() {
            override fun onClick(widget: View) {
                getLatexClickListener().invoke(latex)
            }
        }
    }

    private fun rebuildText() {
        val latexText = SpannableStringBuilder()
        latexes.forEach {
            latexText.append(buildSpan(it))
        }
        // 结尾补一个空格
        latexText.append(" ")
        // setText is queued with post, so the new text appears on a later UI-loop turn, not during
        // this call.
        post {
            setText(latexText, TextView.BufferType.SPANNABLE)
        }
    }

    private fun buildSpan(latex: Latex): SpannableString {
        return if (latex.type == LatexType.TEXT) {
            // HTML ignores raw newlines, so each becomes <br>; API 24+ uses the non-deprecated
            // fromHtml with legacy mode.
            val html = latex.content.replace("\n", "<br>")
            SpannableString(
                    if (Build.VERSION.SDK_INT >= 24) {
                        Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
                    } else {
                        Html.fromHtml(html)
                    }
            )
        } else {
            // The content characters are only a placeholder: the image span replaces them
            // visually, and the click spans cover the same range.
            SpannableString(latex.content).apply {
                setSpan(LatexImageSpan(latex, this@LatexTextView), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(createClickSpan(latex), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                if (imageClickable && clickListener != null && (latex.type == LatexType.IMAGE || latex.type == LatexType.TABLE)) {
                    setSpan(LatexClickableSpan(clickListener!!, latex), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }
    }

    /**
     * Rebuilds from the in-memory list, giving fresh image spans that load their bitmaps again.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        super.onRestoreInstanceState(state)
        rebuildText()
    }

    /**
     * Has effect only while LatexMovementMethod is installed; a later setImageClickable(true)
     * creates a new one without this detector.
     */
    fun setGestureDetector(gestureDetector: GestureDetector) {
        val latexMovementMethod = movementMethod
        if (latexMovementMethod is LatexMovementMethod) {
            latexMovementMethod.bindGestureDetector(gestureDetector)
        }
    }

    fun setImageClickable(canClick: Boolean) {
        this.imageClickable = canClick
        movementMethod = if (canClick) {
            LatexMovementMethod()
        } else {
            getDefaultMovementMethod()
        }
    }

    fun getLatexClickListener(): (latex: Latex) -> Unit {
        return latexClickListener
    }

    fun setLatexClickListener(action: (latex: Latex) -> Unit) {
        this.latexClickListener = action
        // Replaces any LatexMovementMethod and its gesture detector with the shared
        // LinkMovementMethod, which dispatches ClickableSpan clicks such as the lambda span.
        movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Does not rebuild; the listener is attached only by spans built in later setLatexs or restore
     * calls.
     */
    fun setLatexClickListener(listener: LatexClickListener) {
        this.clickListener = listener
    }

    fun setLatexs(latexs: List<Latex>) {
        this.latexes.clear()
        this.latexes.addAll(latexs)
        rebuildText()
    }
}
