/*
 * Kotlin extensions for common View work: visibility, backgrounds and click listeners on several
 * views at once, Relative or Linear layout params, and running a block after a global layout pass.
 * Both layout helpers add a listener to the ViewTreeObserver that removes itself after running,
 * using the older removal method below Jelly Bean.
 */
package com.allalix.fudaoutil.extensions.view

import android.graphics.drawable.Drawable
import android.os.Build
import androidx.core.view.ViewCompat
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.RelativeLayout

/**
 * These match the ViewGroup.LayoutParams constants, so they can be passed straight to the params
 * helpers below.
 */
const val WRAP_CONTENT = -2
const val MATCH_PARENT = -1

var View.bg: Drawable?
    get() = background
    set(drawable) = ViewCompat.setBackground(this, drawable)

// Write-only: reading the background color is not supported
var View.bgColor: Int
    get() = throw IllegalStateException("No Getter")
    set(color) = setBackgroundColor(color)

/**
 * 设置 View 使其可见
 */
fun show(vararg views: View) {
    views.forEach { it.visibility = View.VISIBLE }
}

/**
 * 设置点击事件, 事件为接收者函数, 事件发生时返回 View.getId
 */
fun ((Int) -> Unit).applyTo2(vararg views: View) {
    // The handler gets only the clicked view's id, so one lambda can branch on ids.
    views.forEach { it.setOnClickListener { view -> this.invoke(view.id) } }
}

/**
 * Run [block] once after GlobalLayout when the View has a size
 */
fun View.onGlobalLayoutAndHasSize(block: () -> Unit) {
    val roomInfo = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // A pass where width and height are both 0 is skipped and the listener stays
            // registered; a view with only one side at 0 still runs the block.
            if (this@onGlobalLayoutAndHasSize.measuredWidth == 0
                    && this@onGlobalLayoutAndHasSize.measuredHeight == 0) {
                return
            } else {
                block()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                } else {
                    viewTreeObserver.removeGlobalOnLayoutListener(this)
                }
            }
        }
    }
    viewTreeObserver.addOnGlobalLayoutListener(roomInfo)
}

fun View.onClick(listener: (View) -> Unit) {
    setOnClickListener(listener)
}

fun ((View) -> Unit).applyTo(vararg views: View) {
    views.forEach { it.setOnClickListener(this) }
}

/**
 * 更新 [android.view.ViewGroup.LayoutParams], 操作 [LayoutParams] 修改属性完成后需要对其重新赋值才可生效
 *
 * @param block function 对 LayoutParams 进行操作
 */
fun View.updateLayoutParams(block: (ViewGroup.LayoutParams.() -> Unit)) {
    // Edits to the params object take effect only once it is assigned back, which requests a new
    // layout; a view without params is left untouched.
    if (layoutParams != null) {
        layoutParams.apply(block)
    }
    if (layoutParams != null) layoutParams = layoutParams
}

/**
 *  currently view is root or parent, use [ids],[subscribe]'s action click
 */
fun View.onClickOf(ids: IntArray, subscribe: (View) -> Unit) {
    // Every id must resolve to a view under this one, since the result is used without a null
    // check.
    ids.forEach { id -> findViewById<View>(id).setOnClickListener(subscribe) }
}

/**
 * Unlike onGlobalLayoutAndHasSize, this runs block on the first layout pass even at zero size.
 */
fun View.onGlobalLayout(block: () -> Unit) {
    val roomInfo = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            block()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                viewTreeObserver.removeOnGlobalLayoutListener(this)
            } else {
                viewTreeObserver.removeGlobalOnLayoutListener(this)
            }
        }
    }
    viewTreeObserver.addOnGlobalLayoutListener(roomInfo)
}

/**
 * init runs before the params are assigned, so rules and margins set there apply from the first
 * layout.
 */
fun View.relativeParams(width: Int = WRAP_CONTENT, height: Int = MATCH_PARENT, init: RelativeLayout.LayoutParams.() -> Unit = {}) {
    val param = RelativeLayout.LayoutParams(width, height)
    param.init()
    layoutParams = param
}

fun View.linearParams(width: Int = WRAP_CONTENT, height: Int = WRAP_CONTENT, init: LinearLayout.LayoutParams.() -> Unit = {}) {
    val param = LinearLayout.LayoutParams(width, height)
    param.init()
    layoutParams = param
}

/**
 * 设置 View 使其隐藏
 */
fun hide(vararg views: View) {
    views.forEach { it.visibility = View.INVISIBLE }
}

/**
 * 设置 View 使其消失
 */
fun gone(vararg views: View) {
    views.forEach { it.visibility = View.GONE }
}
