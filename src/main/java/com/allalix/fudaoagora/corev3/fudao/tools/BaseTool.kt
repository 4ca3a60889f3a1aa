/*
 * Base for toolbar tools: each subclass supplies its icon view and click handling, and may
 * override size, drag, touch and lifecycle hooks that otherwise do nothing. The host attaches its
 * behaviour by replacing the mutable function properties after construction.
 */
package com.allalix.fudaoagora.corev3.fudao.tools

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.allalix.fudaoagora.corev3.fudao.ToolsManager
import com.allalix.fudaoutil.extensions.resource.dp

abstract class BaseTool(val activity: Activity) {

    abstract fun onClick(view: View)

    /**
     * Both sizes are 40dp converted to pixels once at construction; subclasses change the width by
     * overriding getWidth, not this private field.
     */
    private val width = activity.dp(40).toInt()
    open fun getWidth(): Int = width

    open val height = activity.dp(40).toInt()

    var viewProvider: (() -> View)? = null
    /**
     * Until the owner assigns these, calling one only shows a toast naming the callback.
     */
    var onAttachViewUpt: (View?) -> Unit = {view: View? -> Toast.makeText(activity, "call onAttachViewUpt", Toast.LENGTH_SHORT).show()}
    var onRectSelected: (Rect) -> Unit = {rect -> Toast.makeText(activity, "call onRectSelected", Toast.LENGTH_SHORT).show()}
    var displayGuide: (View) -> Unit = {}
    open fun onRegister(toolsManager: ToolsManager) {

    }

    open fun onCreate(savedInstanceState: Bundle?) {

    }

    open fun consumeTouch(view: View): Boolean = false

    open fun onSaveInstanceState(outState: Bundle?) {

    }

    open fun onDetach() {

    }

    abstract var iconView: View?
    open fun clearIcon() {
        iconView  = null
    }

    open fun getExtraView(): View? = null

    open fun canDrag(): Boolean = false

    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    open fun onRelease() {

    }

    /**
     * CENTER shows the drawable at its own size in the middle of the view, without scaling it.
     */
    fun createIconView(context: Context, resource: Int): ImageView {
        val iconV = ImageView(context)
        iconV.setImageResource(resource)
        iconV.scaleType = ImageView.ScaleType.CENTER
        return iconV
    }
}
