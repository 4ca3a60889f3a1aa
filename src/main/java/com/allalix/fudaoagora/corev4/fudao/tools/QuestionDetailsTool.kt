/*
 * Shows a small draggable toolbar for the current question content and opens a preview dialog from
 * it. The toolbar is inflated on first use, added centered to rootView at 34 dp high, hidden, and
 * registered as a drag view. show3 makes it visible after 500 ms, hide cancels that pending step
 * and hides it, and the expand button passes the stored content to ResourceApi's dialog.
 */
package com.allalix.fudaoagora.corev4.fudao.tools

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.aifudaolib.R
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.fudao.api.resource.ResourceApi
import com.allalix.fudaoagora.corev4.fudao.courseware.qdview.QuestionDetailsView
import com.allalix.fudaoagora.corev4.fudao.view.DragView
import com.allalix.fudaoagora.corev4.fudao.view.FudaoRootView
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.Content
import org.jetbrains.anko.dip

internal class QuestionDetailsTool(private val mActivity: BaseActivity, private val rootView: FudaoRootView) : BaseTool(mActivity), QuestionDetailsView {
    override fun onClick(view: View) {

    }

    private var view: View? = null

    override fun getView(): View? = view

    override fun setView2(view: View?) {
        this.view = view
    }

    private var content: Content? = null

    override fun setContent(content: Content?) {
        this.content = content
    }

    override fun getContent(): Content? = content
    override fun hide() {
        // Removing the pending runnable first stops a show3 issued in the last 500 ms from making
        // the toolbar visible after this hide; the first call also inflates and attaches the
        // toolbar.
        questionDetailToolbar.removeCallbacks(showToolbar)
        questionDetailToolbar.visibility = View.GONE
    }

    private val showToolbar = Runnable {
        questionDetailToolbar.visibility = View.VISIBLE
    }

    override fun show3() {
        // show() takes effect after 500 ms. A hide() made within that delay cancels it.
        questionDetailToolbar.postDelayed(showToolbar, 500)
    }

    private var resourceApi: ResourceApi? = null

    init {
        // Looked up once through ARouter; if it is null, loadPreview only shows the toolbar and
        // opens no dialog.
        resourceApi = ARouter.getInstance().navigation(ResourceApi::class.java)
    }

    private val questionDetailToolbar: View by lazy {
        val toolbar = LayoutInflater.from(activity).inflate(R.layout.view_question_detail_toolbar, rootView, false)
        toolbar.findViewById<View>(R.id.expandIv).setOnClickListener {
            content?.let {
                loadPreview(it)
            }
        }
        toolbar.findViewById<View>(R.id.closeIv).setOnClickListener {
            // Hides directly without removing a pending showToolbar, so a show3 made shortly
            // before can still bring the toolbar back.
            toolbar.visibility = View.GONE
        }
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mActivity.dip(34))
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        rootView.addView(toolbar, params)
        toolbar.visibility = View.GONE
        val dragView = DragView()
        dragView.setView(toolbar)
        rootView.addDragView(dragView)
        toolbar
    }

    private fun loadPreview(content: Content) {
        this.content = content
        show3()

        // The dialog's result decides the toolbar: true hides it, false shows it again after the
        // 500 ms delay.
        resourceApi?.showContentDialog(content, mActivity.supportFragmentManager) {
            if (it) {
                hide()
            } else {
                show3()
            }
        }
    }
}
