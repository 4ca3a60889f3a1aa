/*
 * Dialog body view that inflates the dialog_custom layout into itself and lets the caller replace
 * its default scrolling content with any view. The Dialog is supplied after construction, and the
 * IDialog overrides defer to the interface's default behavior.
 */
package com.allalix.yxdnaui

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView

class CustomDialogView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), IDialog {

    init {
        LayoutInflater.from(context).inflate(R.layout.dialog_custom, this, true)
    }

    /**
     * Must be assigned before use; showCustomDialog sets it right after creating the dialog, and
     * reading it earlier throws UninitializedPropertyAccessException.
     */
    override lateinit var dialog: Dialog

    var viewCache: HashMap<Int, View>? = null

    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Works like the cache in ContentView1: a missing id is searched again on every call.
     */
    fun findViewCached(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    override fun setCancelable(cancelable: Boolean) {
        super.setCancelable(cancelable)
    }

    override fun setOnCancelListener(listener: (dialog: DialogInterface) -> Unit) {
        super.setOnCancelListener(listener)
    }

    override fun setOnDismissListener(listener: (dialog: DialogInterface) -> Unit) {
        super.setOnDismissListener(listener)
    }

    override fun showRightIcon(icon: Drawable?, onclick: (() -> Unit)?) {
        super.showRightIcon(icon, onclick)
    }

    /**
     * A null view leaves the layout unchanged. Otherwise the default content area is hidden and
     * the view is added to container with full width and wrapped height; each call adds another
     * child to that FrameLayout.
     */
    override fun setContentView(contentView: View?) {
        if (contentView != null) {
            (findViewCached(R.id.contentLayout) as ScrollView).visibility = View.GONE
            val container = findViewCached(R.id.container) as FrameLayout
            container.addView(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        }
    }
}
