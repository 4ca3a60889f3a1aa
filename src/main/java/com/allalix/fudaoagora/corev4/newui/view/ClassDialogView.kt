/*
 * Serves as the body of a dialog: it inflates a title, a content slot and two buttons into itself
 * and routes button clicks to replaceable callbacks, which do nothing until set.
 */
package com.allalix.fudaoagora.corev4.newui.view

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.aifudaolib.R
import com.allalix.utils.extensions.setOnClick
import com.allalix.yxdnaui.IDialog

class ClassDialogView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr), IDialog {

    /**
     * Must be assigned before it is read, or access throws; classDialog sets it right after
     * creating the dialog.
     */
    override lateinit var dialog: Dialog

    private val contentLayout by lazy {
        findViewById<FrameLayout>(R.id.contentLayout)
    }
    private val cancelBtn by lazy {
        findViewById<TextView>(R.id.cancelBtn)
    }
    private val okBtn by lazy {
        findViewById<TextView>(R.id.okBtn)
    }

    private var okAction: () -> Unit = {}
    private var cancelAction: () -> Unit = {}
    private var titleView: TextView? = null

    /**
     * Inflation runs first so the lazy button lookups find views inside the attached layout.
     */
    init {
        titleView = LayoutInflater.from(context).inflate(R.layout.dialog_class, this, true)
                .findViewById(R.id.titleTv)
        // The click lambdas read the action fields at click time, so setters called later still
        // take effect.
        cancelBtn.setOnClick {
            cancelAction()
        }
        okBtn.setOnClick {
            okAction()
        }
    }

    /**
     * Null is ignored; each call adds another child at full width and wrapped height rather than
     * replacing earlier content.
     */
    override fun setContentView(contentView: View?) {
        contentView ?: return
        contentLayout.addView(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    fun setTitle(title: String) {
        titleView?.text = title
    }

    fun setCancelAction(listener: () -> Unit) {
        cancelAction = listener
    }

    fun setOkAction(listener: () -> Unit) {
        okAction = listener
    }
}
