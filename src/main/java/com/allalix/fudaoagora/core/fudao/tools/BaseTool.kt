/*
 * Common base for toolbar tools. Each tool owns an icon view, handles clicks, and receives host
 * activity events such as results, state saving, resume and destroy. The host sets behaviour by
 * assigning the function properties after construction. Every tool reports a 40dp footprint unless
 * a subclass overrides the size getters.
 */
package com.allalix.fudaoagora.core.fudao.tools

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.allalix.fudaoagora.core.fudao.ToolsManager
import com.allalix.hfs.fudao.extensions.resource.dp2px

abstract class BaseTool(val activity: Activity) {


    var viewProvider: (() -> View)? = null

    /**
     * Shows only a placeholder toast until the host assigns a real handler.
     */
    var onAttachView: (View?) -> Unit = {
        Toast.makeText(activity, "call onAttachViewUpt", Toast.LENGTH_SHORT).show()
    }

    var onRectSelected: (Rect) -> Unit = {
        Toast.makeText(activity, "call onRectSelected", Toast.LENGTH_SHORT).show()
    }

    var displayGuide: (View) -> Unit = {}

    abstract var view: View?

    open fun reset() {
        view = null
    }

    fun createImageView(context: Context, resId: Int): ImageView {
        val imageView = ImageView(context)
        imageView.setImageResource(resId)
        // CENTER leaves the drawable unscaled within whatever bounds the view is given.
        imageView.scaleType = ImageView.ScaleType.CENTER
        return imageView
    }

    open fun onToolsManagerAttached(toolsManager: ToolsManager) {}

    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    open fun onSaveState(outState: Bundle?) {}

    open fun onRestoreState(savedInstanceState: Bundle?) {}

    open fun onDestroy() {}

    open fun onResume() {}


    /**
     * Converted once at construction using the activity's density; getWidth2 and getHeight return
     * these unless a subclass overrides them.
     */
    private val width: Int = activity.dp2px(40).toInt()
    private val height: Int = activity.dp2px(40).toInt()

    open fun getWidth2() = width
    open fun getHeight() = height

    abstract fun onClick(view: View)

    open fun onLongClick(view: View): Boolean {
        return false
    }

    open fun getOverlayView(): View? = null

    open fun isModal() = false

}
