/*
 * Common base for classroom toolbar tools. Each subclass keeps one icon view through getView and
 * setView, handles clicks, and may override lifecycle and touch hooks that default to doing
 * nothing. Callback properties are reassignable lambdas, and reset() clears the held view.
 */
package com.allalix.fudaoagora.corev1.fudao.tools

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.allalix.fudaoagora.corev1.fudao.ToolsManager
import com.allalix.hfs.fudao.extensions.resource.dp2px

abstract class BaseTool(val activity: Activity) {

    /**
     * Defaults to 40 dp converted to pixels; open so a subclass can supply its own size, as
     * EraserTool does for width.
     */
    open val iconWidth: Int = activity.dp2px(40).toInt()

    open val iconHeight: Int = activity.dp2px(40).toInt()

    var viewProvider: (() -> View?)? = null

    abstract fun getView(): View?

    open fun getSecondaryView(): View? = null

    abstract fun setView(view: View?)

    var onAttachViewUpt: (View?) -> Unit = {
        Toast.makeText(activity, "call onAttachViewUpt", Toast.LENGTH_SHORT).show()
    }

    var onRectSelected: (Rect) -> Unit = {
        Toast.makeText(activity, "call onRectSelected", Toast.LENGTH_SHORT).show()
    }

    var displayGuide: (View) -> Unit = {}

    /**
     * Shows the drawable at its own size, centred, without scaling.
     */
    fun createImageView(context: Context, resId: Int): ImageView {
        val imageView = ImageView(context)
        imageView.setImageResource(resId)
        imageView.scaleType = ImageView.ScaleType.CENTER
        return imageView
    }

    open fun attachToolsManager(toolsManager: ToolsManager) {

    }

    open fun isSticky(): Boolean {
        return false
    }

    abstract fun onClick(view: View)

    open fun onInterceptTouch(view: View): Boolean {
        return false
    }

    /**
     * After this, getView() returns null until setView is called again, so subclasses that
     * dereference their view must not run in between.
     */
    open fun reset() {
        setView(null)
    }

    open fun onSaveInstanceState(outState: Bundle?) {

    }

    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    open fun onCreate(savedInstanceState: Bundle?) {

    }

    open fun onResume() {

    }

    open fun onDetach() {

    }
}
