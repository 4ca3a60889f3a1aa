/*
 * Shows a draggable floating toolbar for the current question detail and has no tool icon of its
 * own. refresh schedules the toolbar to appear after a delay, and hideContent cancels that and
 * hides it. preview stores a detail, schedules the toolbar and hands the detail to the routed
 * resource API, whose callback either hides the toolbar or schedules it again.
 */
package com.allalix.fudaoagora.corev1.fudao.tools

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.aifudaolib.R
import com.allalix.fudao.api.resource.ResourceApi
import com.allalix.fudaoagora.corev1.fudao.courseware.qdview.QuestionDetailsView
import com.allalix.fudaoagora.corev1.fudao.view.DragView
import com.allalix.fudaoagora.corev1.fudao.view.FudaoRootView
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.QuestionDetailV2
import com.allalix.hfs.fudao.mvp.BaseActivity
import org.jetbrains.anko.dip

class QuestionDetailsTool(
        private val mActivity: BaseActivity,
        private val rootView: FudaoRootView)
    : BaseTool(mActivity), QuestionDetailsView {

    override var customView: View? = null
    override var questionDetail: QuestionDetailV2? = null

    /**
     * Looked up through ARouter; when it is null, preview only stores the detail and schedules the
     * toolbar.
     */
    private var resourceApi: ResourceApi? = ARouter.getInstance().navigation(ResourceApi::class.java)

    /**
     * The first access from refresh, hideContent or preview inflates the toolbar, adds it hidden
     * and centered to rootView at 34 dp high, and registers it as a drag view.
     */
    private val questionDetailToolbar: View by lazy {
        LayoutInflater.from(activity).inflate(
                R.layout.view_question_detail_toolbar, rootView, false).apply toolbar@{
            findViewById<View>(R.id.expandIv).setOnClickListener {
                questionDetail?.run {
                    preview(this)
                }
            }
            // Here visibility belongs to the toolbar itself, so the whole bar hides, not just the
            // button.
            findViewById<View>(R.id.closeIv).setOnClickListener { visibility = View.GONE }
            rootView.addView(this, RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    mActivity.dip(34)).apply {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            })
            visibility = View.GONE
            rootView.addDragView(DragView().apply {
                view = this@toolbar
            })
        }
    }

    override fun onClick(view: View) {
    }

    override fun hideContent() {
        // removeCallbacks drops every pending post of showToolbar, so it cancels several refresh
        // calls at once.
        questionDetailToolbar.removeCallbacks(showToolbar)
        questionDetailToolbar.visibility = View.GONE
    }

    private val showToolbar = Runnable {
        questionDetailToolbar.visibility = View.VISIBLE
    }

    override fun refresh() {
        // The toolbar is shown after 500 ms. A hideContent call inside that window cancels it.
        questionDetailToolbar.postDelayed(showToolbar, 500)
    }

    private fun preview(it: QuestionDetailV2) {
        questionDetail = it
        refresh()
        resourceApi?.short(it, mActivity.supportFragmentManager) { isQuestion ->
            if (isQuestion) {
                hideContent()
            } else {
                refresh()
            }
        }
    }
}
