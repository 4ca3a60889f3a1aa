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

    abstract var toolIcon: View?

    open val width = activity.dpIntToPx(40).toInt()
    open val height = activity.dpIntToPx(40).toInt()

    var viewProvider: (() -> View)? = null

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

    /**
     * These defaults only show a toast, so the owner must assign real handlers before they fire.
     */
    var onAttachViewUpt: ((View) -> Unit) = {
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
     * After this the icon is null, so code that dereferences toolIcon with !! will throw.
     */
    open fun clearView() {
        toolIcon = null
    }

    /**
     * 是否可被选中
     */
    open fun isSelectable() = false

    open fun onRelease() {

    }

    open fun onHide() {
    }

    abstract fun onClick(view: View)
}
