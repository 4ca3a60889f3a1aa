/*
 * Shows a small draggable toolbar over the class root view for the current question content, with
 * one button to open a preview dialog and one to hide the bar. The bar is inflated and added to
 * rootView on first use and starts hidden. show makes it visible after 500 ms, and hide cancels
 * that pending step before hiding it. The bar is hidden while the ResourceApi content dialog is
 * open and is shown again once the dialog closes.
 */
package com.allalix.fudaoagora.corev3.fudao.tools

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.aifudaolib.R
import com.allalix.fudao.api.resource.ResourceApi
import com.allalix.fudaoagora.corev3.fudao.courseware.qdview.QuestionDetailsView
import com.allalix.fudaoagora.corev3.fudao.view.DragView
import com.allalix.fudaoagora.corev3.fudao.view.FudaoRootView
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.Content
import org.jetbrains.anko.dip

class QuestionDetailsTool(private val mActivity: BaseActivity, private val rootView: FudaoRootView) : BaseTool(mActivity), QuestionDetailsView {
    private var resourceApi = ARouter.getInstance().navigation(ResourceApi::class.java)
    private var toolbarView: View? = null

    override var iconView: View?
        get() = toolbarView
        set(view) {
        toolbarView = view
        }

    override fun hide() {
        // Removing the pending runnable keeps a delayed show from bringing the bar back after it
        // has been hidden.
        questionDetailToolbar.removeCallbacks(showToolbar)
        questionDetailToolbar.visibility = View.GONE
    }

    private val showToolbar = Runnable {
        questionDetailToolbar.visibility = View.VISIBLE
    }

    override fun show() {
        questionDetailToolbar.postDelayed(showToolbar, 500)
    }

    private var currentContent: Content? = null

    private val questionDetailToolbar by lazy {
        val contentView = LayoutInflater.from(activity).inflate(R.layout.view_question_detail_toolbar, rootView, false)
        val expandView = contentView.findViewById<View>(R.id.expandIv)
        expandView.setOnClickListener {
            // Does nothing when no content has been set.
            content?.let {
                loadPreview(it)
            }
        }
        val closeView = contentView.findViewById<View>(R.id.closeIv)
        closeView.setOnClickListener {
            contentView.visibility = View.GONE
        }
        // The bar wraps its width, is 34 dp tall and is centered in the root view.
        val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, activity.dip(34))
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        rootView.addView(contentView, layoutParams)
        contentView.visibility = View.GONE
        val dragView = DragView()
        dragView.setView(contentView)
        // Registers the bar with the root view as a drag target so that it can be moved.
        rootView.addDragView(dragView)
        contentView
    }


    override fun onClick(view: View) {

    }

    private fun loadPreview(content: Content) {
        this.content = content
        show()
        resourceApi?.showContentDialog(content, mActivity.supportFragmentManager) { isOpen ->
            if (isOpen) {
                hide()
            } else {
                show()
            }
        }
    }

    override var content: Content?
        get() = currentContent
        set(c) {
            currentContent = c
        }
}
