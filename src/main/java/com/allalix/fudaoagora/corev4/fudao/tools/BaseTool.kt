/*
 * Base class for toolbar tools: each subclass supplies an icon view and a click handler, and this
 * class gives a default 40 dp square size, an image-view helper and empty lifecycle hooks.
 * Subclasses that keep their own icon override setView2 so that clearView can null it. The
 * callback fields start as placeholder toasts or no-ops until their owners assign them.
 */
package com.allalix.fudaoagora.corev4.fudao.tools

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.allalix.fudaoagora.corev4.fudao.ToolsManager
import com.allalix.fudaoutil.extensions.resource.dpIntToPx

abstract class BaseTool(val activity: Activity) {

    abstract fun getView(): View?

    open fun setView2(view: View?) {}

    /**
     * Converted once, at construction, from 40 dp to pixels; getWidth and getHeight return these
     * values unless a subclass overrides them.
     */
    private val width = activity.dpIntToPx(40).toInt()
    private val height = activity.dpIntToPx(40).toInt()

    open fun getWidth(): Int = width

    open fun getHeight(): Int = height

    var viewProvider: (() -> View)? = null

    /**
     * Centre scaling keeps the drawable at its own size inside the view rather than stretching it.
     */
    fun createImageView(context: Context, resource: Int): ImageView {
        return ImageView(context).apply {
            setImageResource(resource)
            scaleType = ImageView.ScaleType.CENTER
        }
    }

    open fun onCreate(savedInstanceState: Bundle?) {}

    open fun onRestoreState(savedInstanceState: Bundle?) {}

    open fun onAttach(toolsManager: ToolsManager) {}

    open fun interceptClick(view: View) = false

    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    var onAttachViewUpdate: ((View?) -> Unit) = {
        Toast.makeText(activity, "call onAttachViewUpt", Toast.LENGTH_SHORT).show()
    }
    var onRectSelected: ((Rect) -> Unit) = {
        Toast.makeText(activity, "call onRectSelected", Toast.LENGTH_SHORT).show()
    }
    /**
     * 工具是否有扩展视图
     */
    open fun getExtraView(): View? = null
    var displayGuide: ((View) -> Unit) = {}

    /**
     * After this the icon is null, so code that dereferences the view with !! will throw.
     */
    open fun clearView() {
        setView2(null)
    }

    /**
     * 是否可被选中
     */
    open fun isSelectable() = false

    open fun onRelease() {

    }

    open fun onHide() {
    }

    open fun resumeTool() {
    }

    abstract fun onClick(view: View)
}
