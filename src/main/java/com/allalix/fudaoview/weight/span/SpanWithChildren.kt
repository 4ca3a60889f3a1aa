/*
 * A tree builder for styled text where each node holds an optional span object, what, and an
 * ordered list of children. Children are either nested nodes or text leaves. The DSL helpers wrap
 * a span in a new child node, run init on that child and return the parent so calls can chain.
 * appendTo writes all children's text in order and then applies what to the whole range they
 * produced, so an outer span covers everything nested inside it.
 */
package com.allalix.fudaoview.weight.span

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import com.allalix.fudaoutil.extensions.resource.dp
import com.allalix.fudaoview.R
import org.jetbrains.anko.dip

class SpanWithChildren(private val what: Any? = null) : Span() {

    private val children: MutableList<Span> = mutableListOf()

    fun foregroundColor(color: Int,
                        init: SpanWithChildren.() -> Unit): SpanWithChildren
            = addSpan(ForegroundColorSpan(color), init)

    fun style(style: Int, init: SpanWithChildren.() -> Unit): SpanWithChildren
            = addSpan(StyleSpan(style), init)

    /**
     * Defaults are computed from the context at each call: dip and dp sizes and the T02 dimension.
     * Every argument goes straight into TextBadgeSpan.
     */
    fun textBadge(context: Context, color: Int = ContextCompat.getColor(context, R.color.o02),
                  width: Int = context.dip(27),
                  height: Int = context.dip(14),
                  radius: Float = context.dp(2),
                  stroke: Float = context.dp(1),
                  textSize: Float = context.resources.getDimension(R.dimen.T02),
                  leftMargin: Int = 0,
                  rightMargin: Int = context.dip(5), init: SpanWithChildren.() -> Unit)
            :SpanWithChildren = addSpan(TextBadgeSpan(color, width, height, radius, stroke, textSize, leftMargin, rightMargin), init)

    fun absoluteSize(size: Float,
                     init: SpanWithChildren.() -> Unit) = addSpan(AbsoluteSizeSpan(size.toInt()), init)

    // builds the child first, then adds it and returns this parent
    fun addSpan(what: Any, init: SpanWithChildren.() -> Unit): SpanWithChildren
            = apply {
        // init runs on the new child before it is added, so its subtree is complete by then; the
        // order of addition is the order of output.
        children.add(SpanWithChildren(what).apply(init))
    }

    fun tag(context: Context, @ColorRes color: Int,
            withRadio: Boolean = true,
            init: SpanWithChildren.() -> Unit)
            = addSpan(TagSpan(context, color, withRadio), init)


    /**
     * The child gets a single space as its text, so the span has one character to replace; margin
     * below does the same.
     */
    fun drawableSpan(drawable: Drawable) = addSpan(DrawableSpan(drawable)) { +" " }
    fun drawableTag(drawable: Drawable,
                    paddingRect: Rect,
                    textSize: Float,
                    textColor: Int, init: SpanWithChildren.() -> Unit)
    = addSpan(DrawableTagSpan(drawable,paddingRect, textSize, textColor), init)

    fun margin(margin: Int) = addSpan(MarginSpan(margin)) { +" " }


    /**
     * Inside any init block, +"text" adds a text leaf to the receiver node.
     */
    operator fun String.unaryPlus() {
        children.add(SpanWithText(this))
    }

    fun addText(content: Any) {
        children.add(SpanWithText(content))
    }

    override fun appendTo(builder: SpannableStringBuilder) {
        // startIndex is taken before the children append, so the range is exactly what this node
        // added; if the children add nothing, the range is empty.
        val startIndex = builder.length
        for (span in children) {
            span.appendTo(builder)
        }
        if (what != null) {
            // With INCLUSIVE_EXCLUSIVE, text inserted later at the start of the range is covered
            // and text inserted at its end is not.
            builder.setSpan(what, startIndex, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
    }
}
