/*
 * Provides a small draggable thumbnail bar for a question's details that RxBus events show and
 * hide. Its zoom button opens the stored content as a fragment in the top container. The bar is
 * inflated on first use, centred in the root view, registered as a drag view and starts hidden.
 * show3 posts a delayed runnable that makes the bar visible, and hide and dismiss remove that
 * runnable. dismiss also disposes the event subscription.
 */
package com.allalix.fudaoagora.corev4.newui.tool.float_

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.base.subscribeBy
import com.allalix.fudao.api.resource.ResourceApi
import com.allalix.fudaoagora.corev4.fudao.courseware.qdview.QuestionDetailsView
import com.allalix.fudaoagora.corev4.newui.tool.BaseTool
import com.allalix.fudaoagora.corev4.newui.tool.top.resource.BaseResourceTool
import com.allalix.fudaoagora.corev4.newui.view.DragView
import com.allalix.fudaoagora.corev4.newui.view.FudaoRootView
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.utils.extensions.setOnClick
import com.allalix.hfs.fudao.datasource.RxBus
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.Content
import org.jetbrains.anko.dip

/**
 * 原题详情工具
 */
class QuestionDetailsTool(private val mActivity: BaseActivity, private val rootView: FudaoRootView) : BaseTool(mActivity), QuestionDetailsView {

  /**
   * Holds the view passed to bindView and returned by createView. It is separate from the
   * thumbnail bar.
   */
  private var toolbarView: View? = null

  private var content: Content? = null

  /**
   * The Lazy is kept as an object so that dismiss can check isInitialized and avoid inflating the
   * bar just to remove callbacks.
   */
  private val toolbarLazy = lazy {
    val view = LayoutInflater.from(activity).inflate(
            com.aifudaolib.R.layout.layout_question_detail_thumbnail, rootView, false)
    val zoomIv = view.findViewById<View>(com.aifudaolib.R.id.zoomIv)
    zoomIv.setOnClickListener {
      // Zoom does nothing until setContent has stored a non-null content.
      content?.let {
        showQuestionDetail(it)
      }
    }
    val closeIv = view.findViewById<View>(com.aifudaolib.R.id.closeIv)
    closeIv.setOnClickListener {
      // Close only hides the bar, so a later visible event shows it again.
      view.visibility = View.GONE
    }
    val layoutParams = RelativeLayout.LayoutParams(mActivity.dip(176), mActivity.dip(42))
    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
    rootView.addView(view, layoutParams)
    view.visibility = View.GONE
    view.setOnClick {  }
    val dragView = DragView()
    dragView.setView(view)
    rootView.addDragView(dragView)
    view
  }
  private val questionDetailToolbar by toolbarLazy

  private val showRunnable = Runnable {
    questionDetailToolbar.let {
      it.bringToFront()
      it.visibility = View.VISIBLE
    }
  }

  /**
   * Resolved through ARouter when the tool is built. If it is null, showQuestionDetail only stores
   * the content.
   */
  private var resourceApi: ResourceApi? = ARouter.getInstance().navigation(ResourceApi::class.java)

  override fun onClick(view: View) {

  }

  override fun hide() {
    // Unlike dismiss, this reads the lazy bar directly, so a hide event that arrives first
    // inflates and attaches it.
    questionDetailToolbar.removeCallbacks(showRunnable)
    questionDetailToolbar.visibility = View.GONE
  }

  override fun createView(): View? {
    return toolbarView
  }

  override fun dismiss() {
    subscription.dispose()
    if (toolbarLazy.isInitialized()) questionDetailToolbar.removeCallbacks(showRunnable)
    super.dismiss()
  }

  override fun bindView(view: View?) {
    toolbarView = view
  }


  /**
   * A visible event calls show3 and any other event calls hide.
   */
  private val subscription = RxBus.add(BaseResourceTool.QuestionDetailToolEvent::class.java)
          .subscribeBy {
            if (it.visible) {
              show3()
            } else {
              hide()
            }
          }

  override fun show3() {
    // Show happens after 500 ms. A hide or dismiss that lands within that window cancels it.
    questionDetailToolbar.postDelayed(showRunnable, 500L)
  }

  private fun showQuestionDetail(content: Content) {
    setContent(content)
    // The fragment replaces whatever topContainerFl holds and is tagged with its class's simple
    // name. commitNowAllowingStateLoss runs the replacement synchronously and does not fail after
    // the activity state is saved.
    resourceApi?.createContentFragment(content)?.let { fragment ->
      val container = mActivity.findViewById<FrameLayout>(com.aifudaolib.R.id.topContainerFl)
      container.bringToFront()
      val transaction = mActivity.supportFragmentManager.beginTransaction()
      transaction.replace(container.id, fragment, fragment::class.java.simpleName)
      transaction.commitNowAllowingStateLoss()
      container.visibility = View.VISIBLE
    }
  }

  override fun getContent(): Content? {
    return content
  }

  override fun setContent(content: Content?) {
    this.content = content
  }

}
