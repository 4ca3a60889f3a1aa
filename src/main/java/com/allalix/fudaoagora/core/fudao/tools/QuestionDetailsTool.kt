/*
 * Keeps the current question detail and a floating, draggable toolbar that is added to rootView
 * when it is first used. showNoData makes the toolbar visible after a 500 ms delay, while
 * dismissDetail cancels any pending show and hides it. The toolbar's expand button opens the
 * stored question again through ResourceApi, whose callback hides the toolbar on true and
 * schedules it to show again on false.
 */
package com.allalix.fudaoagora.core.fudao.tools

import android.widget.RelativeLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.aifudaolib.R
import com.allalix.fudao.api.resource.ResourceApi
import com.allalix.fudaoagora.core.fudao.courseware.qdview.QuestionDetailsView
import com.allalix.fudaoagora.core.fudao.view.DragView
import com.allalix.fudaoagora.core.fudao.view.FudaoRootView
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.QuestionDetailV2
import com.allalix.hfs.fudao.mvp.BaseActivity
import org.jetbrains.anko.dip
import org.jetbrains.anko.find

class QuestionDetailsTool(private val mActivity: BaseActivity, private val rootView: FudaoRootView) :
    BaseTool(mActivity), QuestionDetailsView {

    private var view: View? = null


    override fun setView(view: View?) {
        this.view = view
    }

    override fun getView() = view

    override fun onClick(view: View) {

    }

    private var question: QuestionDetailV2? = null

    override fun getQuestionDetail() = question

    override fun setQuestionDetail(questionDetail: QuestionDetailV2?) {
        question = questionDetail
    }

    override fun dismissDetail() {
        // Removing the pending runnable first stops an earlier showNoData from making the toolbar
        // reappear after it is hidden.
        questionDetailToolbar.removeCallbacks(showToolbar)
        questionDetailToolbar.visibility = View.GONE
    }

    private val showToolbar = Runnable {
        questionDetailToolbar.visibility = View.VISIBLE
    }

    override fun showNoData() {
        // Each call posts another runnable; all of them only set VISIBLE, so repeated calls have
        // the same effect.
        questionDetailToolbar.postDelayed(showToolbar, 500)
    }

    private var resourceApi: ResourceApi? = ARouter.getInstance().navigation(ResourceApi::class.java)

    // Shows the toolbar and opens the preview; the toolbar hides while the preview reports true
    private fun previewQuestion(v: QuestionDetailV2) {
        setQuestionDetail(v)
        showNoData()
        // When resourceApi is null, no preview opens and the toolbar still appears after the
        // delay.
        resourceApi?.previewQuestion(v, mActivity.supportFragmentManager) {
            if (it) {
                dismissDetail()
            } else {
                showNoData()
            }
        }
    }


    /**
     * Any first access inflates the toolbar, attaches it to rootView centered at 34 dp high, hides
     * it and registers it for dragging.
     */
    private val questionDetailToolbar: View by lazy {
        LayoutInflater.from(activity).inflate(R.layout.view_question_detail_toolbar, rootView, false)
            .apply {
                find<View>(R.id.expandIv).setOnClickListener {
                    // Does nothing until a question detail has been stored.
                    val q = getQuestionDetail() ?: return@setOnClickListener
                    previewQuestion(q)
                }
                find<View>(R.id.closeIv).setOnClickListener {
                    // Closing only hides the toolbar; a later showNoData shows it again.
                    visibility = View.GONE
                }
                RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    mActivity.dip(34)
                ).also {
                    it.addRule(RelativeLayout.CENTER_IN_PARENT)
                    rootView.addView(this, it)
                }
                visibility = View.GONE

                // Registers the toolbar with rootView through a DragView wrapper so that it can be
                // dragged.
                val dragView = DragView()
                dragView.setView(this)
                rootView.addDragView(dragView)
            }
    }
}
