/*
 * Renders a two-party video call panel: an inflated layout holds remote and local containers, a
 * camera-off label and a bottom operation bar. Four flags (localPrimary, remotePrimary,
 * remoteCameraEnabled, smallWindow) are changed by click listeners and public setters, and every
 * change ends in refreshVideoState, which shows at most one container. Shrinking to a small window
 * swaps this view's layout params for a fixed top-right box, and tapping the small view restores
 * the params captured about a second after construction. A shared handler message hides the bottom
 * bar five seconds after interaction.
 */
package com.allalix.fudaoagora.core.video

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.aifudaolib.R
import com.allalix.fudao.bosslog.BossLogCollector
import com.allalix.fudao.eaterEgg.CommonUtils
import com.allalix.hfs.fudao.extensions.view.children
import kotlinx.android.synthetic.main.layout_agora_live_video_view2.view.*

class AgoraVideoView : FrameLayout {
  var sessionID: String = ""

  // Used both to post and to remove the delayed hide message, so any removeMessages call cancels
  // every pending hide.
  private val hideMessageWhat = -1

  // Hides the bottom operation bar when the delayed message arrives.
  @SuppressLint("HandlerLeak") private val hideHandler = object : Handler() {
    override fun handleMessage(message: Message?) {
      super.handleMessage(message)
      // The bar is only hidden if it is still visible when the message arrives; otherwise the
      // message does nothing.
      if (message != null && message.what == hideMessageWhat && bottomOperationRl.visibility == View.VISIBLE) {
        bottomOperationRl.visibility = View.INVISIBLE
      }
    }
  }

  private var remotePrimary = false
  private var localPrimary = false
  private var remoteCameraEnabled = false
  private var smallWindow = false
  private var defaultLayoutParams: RelativeLayout.LayoutParams? = null
  private var smallLayoutParams: RelativeLayout.LayoutParams? = null
  private var videoOperationListener: OnVideoOperationListener? = null

  constructor(context: Context) : super(context) {
    initView(context)
  }

  constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    initView(context)
  }

  constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs
      , defStyleAttr) {
    initView(context)
  }

  private fun initView(context: Context) {
    LayoutInflater.from(context).inflate(R.layout.layout_agora_live_video_view2, this, true)
    switchTv.setOnClickListener {
      // Flips which side refreshVideoState favours; for example, when localPrimary becomes true,
      // the remote container shows if remoteCameraEnabled is set, and the local container is
      // hidden.
      localPrimary = !localPrimary
      refreshVideoState()
      // Removing first keeps a single pending hide, so the bar stays up for a full 5000 ms after
      // the latest tap.
      hideHandler.removeMessages(hideMessageWhat)
      hideHandler.sendEmptyMessageDelayed(hideMessageWhat, 5000)
      BossLogCollector.collect("kcfw_skjm_qhjt_click", "course", sessionID)
    }
    scaleTv.setOnClickListener {
      if (!smallWindow) {
        smallWindow = true
        applySmallWindowLayout()
        largeRl.visibility = View.GONE
        smallRl.visibility = View.VISIBLE
        hideHandler.removeMessages(hideMessageWhat)
        hideHandler.sendEmptyMessageDelayed(hideMessageWhat, 5000)
      }
    }
    smallRl.setOnClickListener {
      if (smallWindow) {
        // If no small params exist yet, the current layout params are kept for later reuse by
        // applySmallWindowLayout.
        if (smallLayoutParams == null) {
          smallLayoutParams = this@AgoraVideoView.layoutParams as RelativeLayout.LayoutParams
        }
        smallWindow = false
        largeRl.visibility = View.VISIBLE
        smallRl.visibility = View.GONE
        restoreLayoutParams()
        refreshVideoState()
      }
    }
    outView.setOnClickListener {
      if(bottomOperationRl.visibility != View.VISIBLE) {
        bottomOperationRl.visibility = View.VISIBLE
        // No pending message is removed here, because one is only queued after the bar has been
        // hidden or on other taps.
        hideHandler.sendEmptyMessageDelayed(hideMessageWhat, 5000)
      }
    }
    // Layout params are read after a 1000 ms delay. Until then defaultLayoutParams stays null and
    // restoreLayoutParams leaves the layout unchanged. The cast requires the parent to be a
    // RelativeLayout, or it throws ClassCastException.
    Handler().postDelayed({
      defaultLayoutParams = this@AgoraVideoView.layoutParams as RelativeLayout.LayoutParams
    }, 1000)
  }

  private fun restoreLayoutParams() {
    defaultLayoutParams?.let {
      layoutParams = it
    }
    // The listener is notified even if no default params were captured.
    videoOperationListener?.onSmallWindowChanged(false)
  }

  private fun applySmallWindowLayout() {
    // Built once and reused. The box is 56×42 dp, pinned top-right with 13 dp margins plus 52 dp
    // of extra top margin when CommonUtils.needsTopOffset is true. At density 2 that gives 112×84
    // px, a right margin of 26 px, and a top margin of 26 or 130 px.
    if (smallLayoutParams == null) {
      smallLayoutParams = RelativeLayout.LayoutParams(TypedValue.applyDimension(TypedValue
          .COMPLEX_UNIT_DIP, 56f, resources.displayMetrics).toInt(), TypedValue
          .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42f, resources.displayMetrics).toInt())
          .apply {
            addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            addRule(RelativeLayout.ALIGN_PARENT_TOP)
            rightMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13f, resources
                .displayMetrics).toInt()
            topMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13f, resources
                .displayMetrics).toInt() + if (CommonUtils.needsTopOffset(context)) {
              TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52f, resources.displayMetrics)
                  .toInt()
            } else 0
          }
    }
    layoutParams = smallLayoutParams
    videoOperationListener?.onSmallWindowChanged(true)
  }

  fun enableAllVideos() {
    localPrimary = true
    remoteCameraEnabled = true
    refreshVideoState()
  }

  fun setRemoteCameraEnabled(enabled: Boolean) {
    remoteCameraEnabled = enabled
    refreshVideoState()
  }

  fun setLocalCameraEnabled(enabled: Boolean) {
    // This sets remotePrimary, which refreshVideoState uses to decide whether the local container
    // shows when localPrimary is false.
    remotePrimary = enabled
    refreshVideoState()
  }

  fun hideVideoViews() {
    // Acts only when the view is visible, so repeated calls do nothing.
    if (visibility == View.VISIBLE) {
      remoteView.visibility = View.GONE
      localView.visibility = View.GONE
      visibility = View.GONE
    }
  }

  fun showVideoViews() {
    if (visibility != View.VISIBLE) {
      remoteView.visibility = View.VISIBLE
      localView.visibility = View.VISIBLE
      this.visibility = View.VISIBLE
    }
    // Runs even if the view was already visible, so calling this also reapplies the current flags.
    refreshVideoState()
  }

  // Decision table: with localPrimary true, the remote container shows if remoteCameraEnabled is
  // true, else the remote-off label appears. With localPrimary false, the local container shows if
  // remotePrimary is true, else the local-off label appears. The other container is always hidden.
  private fun refreshVideoState() {
    if (localPrimary) {
      if (remoteCameraEnabled) {
        setRemoteViewsVisibility(true)
        hideCameraLabel()
      } else {
        setRemoteViewsVisibility(false)
        updateCameraLabel(false)
      }
      setLocalViewsVisibility(false)
    } else {
      if (remotePrimary) {
        setLocalViewsVisibility(true)
        hideCameraLabel()
      } else {
        setLocalViewsVisibility(false)
        updateCameraLabel(true)
      }
      setRemoteViewsVisibility(false)
    }
  }

  private fun setRemoteViewsVisibility(visible: Boolean) {
    // Children are hidden along with the container, so any attached render views stop being
    // visible too.
    remoteView.children().forEach { it.visibility = if (visible) View.VISIBLE else View.GONE }
    remoteView.visibility = if (visible) View.VISIBLE else View.GONE
  }

  private fun setLocalViewsVisibility(visible: Boolean) {
    localView.children().forEach { it.visibility = if (visible) View.VISIBLE else View.GONE }
    localView.visibility = if (visible) View.VISIBLE else View.GONE
  }

  private fun updateCameraLabel(isLocal: Boolean) {
    // In the small window the label is suppressed whatever the camera state, because the box is
    // too small to show it.
    if(smallWindow) {
      cameraLabelTv.visibility = View.GONE
      return
    }
    cameraLabelTv.visibility = View.VISIBLE
    // isLocal picks the message for the local camera being off; otherwise the message refers to
    // the other party's camera.
    cameraLabelTv.text = if (isLocal) {
      "您未开启摄像头"
    } else {
      "对方未开启摄像头"
    }
  }

  private fun hideCameraLabel() {
    cameraLabelTv.visibility = View.GONE

  }

  fun getRemoteView(): FrameLayout {
    return remoteView
  }

  fun getLocalView(): FrameLayout {
    return localView
  }

  // This removes whatever render views callers attached to the containers returned by getLocalView
  // and getRemoteView.
  fun clearVideoViews() {
    localView.removeAllViews()
    remoteView.removeAllViews()
  }

  fun setOnVideoOperationListener(listener: OnVideoOperationListener) {
    videoOperationListener = listener
  }

  interface OnVideoOperationListener {
    fun onRemoteVideoChanged(enabled: Boolean)
    fun onSwitchClicked()
    fun onSmallWindowChanged(isSmall: Boolean)
  }
}
