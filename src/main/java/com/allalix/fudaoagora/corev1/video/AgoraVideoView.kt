/*
 * Floating call window that stacks a remote and a local render frame and shows one at a time. It
 * offers switch, minimize and restore controls, plus a bottom bar that hides itself five seconds
 * after being shown. Four flags drive updateViewState: remoteSelected picks which frame shows,
 * remoteEnabled and localSelected say whether that side has video, and minimized hides the camera
 * label. Layout params swap between a captured full-size set and a small set built on first use,
 * and each swap is reported to the single OnVideoOperationListener. Owners place render views into
 * the localView and remoteView frames.
 */
package com.allalix.fudaoagora.corev1.video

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
import android.widget.TextView
import com.aifudaolib.R
import com.allalix.fudao.bosslog.BossLogCollector
import com.allalix.fudao.eaterEgg.CommonUtils
import com.allalix.hfs.fudao.extensions.view.children

class AgoraVideoView : FrameLayout {

    /**
     * Used only as the course id for click logging.
     */
    var sessionID: String = ""

    constructor(context: Context, attributes: AttributeSet, defStyle: Int) : super(context, attributes, defStyle) {
        initViews(context)
    }

    constructor(context: Context, attributes: AttributeSet) : super(context, attributes) {
        initViews(context)
    }

    constructor(context: Context) : super(context) {
        initViews(context)
    }

    /**
     * remoteSelected chooses which frame updateViewState shows; localSelected says whether local
     * video is on.
     */
    private var remoteSelected = false
    private var localSelected = false

    /**
     * Whether the remote side is sending video, as set by activateRemote or setRemoteEnabled.
     */
    private var remoteEnabled = false

    private var minimized = false
    /**
     * The full-size params are captured before the first minimize or by the delayed read in
     * initViews. The small params are built once in enterSmallLayout and then reused.
     */
    private var originalLayoutParams: RelativeLayout.LayoutParams? = null
    private var minimizedLayoutParams: RelativeLayout.LayoutParams? = null

    /**
     * The what code of the only message the handler acts on. Every delayed hide uses it, so
     * removeMessages can cancel pending hides.
     */
    private val hideMessageId = -1

    // 收到消息时隐藏底部操作栏
    @SuppressLint("HandlerLeak")
    private val handler = object : Handler() {
        // Hides the bottom bar if it is still visible when the delayed message arrives. Handler()
        // binds to the looper of the thread that builds the view.
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            msg?.let {
                if (msg.what == hideMessageId) {
                    if (findViewById<RelativeLayout>(R.id.bottomOperationRl).visibility == View.VISIBLE) {
                        findViewById<RelativeLayout>(R.id.bottomOperationRl).visibility = View.INVISIBLE
                    }
                }
            }
        }

    }

    private fun initViews(context: Context) {
        val rootView = LayoutInflater.from(context).inflate(R.layout.layout_agora_live_video_view2,
                this, true)
        // Toggles between the remote and local frames and restarts the five-second hide timer, so
        // the bar stays up after the tap.
        rootView.findViewById<TextView>(R.id.switchTv).setOnClickListener {
            remoteSelected = !remoteSelected
            updateViewState()

            handler.removeMessages(hideMessageId)
            handler.sendEmptyMessageDelayed(hideMessageId, 5 * 1000L)
            BossLogCollector.logEvent("kcfw_skjm_qhjt_click", "course", sessionID)
        }
        // Acts only at full size. It swaps to the small params, refreshes the frames so the camera
        // label is hidden, and shows the small layout instead of the large one.
        rootView.findViewById<TextView>(R.id.scaleTv).setOnClickListener {
            if (!minimized) {
                minimized = true
                enterSmallLayout()
                updateViewState()
                findViewById<RelativeLayout>(R.id.largeRl).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.smallRl).visibility = View.VISIBLE

                handler.removeMessages(hideMessageId)
                handler.sendEmptyMessageDelayed(hideMessageId, 5 * 1000L)
            }
        }
        rootView.findViewById<RelativeLayout>(R.id.smallRl).setOnClickListener {
            if (minimized) {
                // If no small set was built yet, keeps the params currently applied as the small
                // set before exitSmallLayout replaces them.
                if (minimizedLayoutParams == null) {
                    minimizedLayoutParams = layoutParams as RelativeLayout.LayoutParams
                }
                minimized = false
                findViewById<RelativeLayout>(R.id.largeRl).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.smallRl).visibility = View.GONE

                exitSmallLayout()
                updateViewState()
            }
        }

        rootView.findViewById<View>(R.id.outView).setOnClickListener {
            // 点击外部，显示底部操作
            if (findViewById<RelativeLayout>(R.id.bottomOperationRl).visibility != View.VISIBLE) {
                findViewById<RelativeLayout>(R.id.bottomOperationRl).visibility = View.VISIBLE
                // 五秒之后自动隐藏
                handler.sendEmptyMessageDelayed(hideMessageId, 5 * 1000L)
            }

        }
        // The helper assigns layoutParams only after the constructor returns, so they are null
        // here. The delayed read captures the full-size params it sets later. Minimizing before
        // this fires captures the full-size params first, and the read is skipped while minimized.
        Handler().postDelayed({
            // The cast requires RelativeLayout.LayoutParams by this point; it throws on null or on
            // any other params type.
            if (!minimized) {
                originalLayoutParams = layoutParams as RelativeLayout.LayoutParams
            }
        }, 1000)

    }

    /**
     * Restores the full-size params only if they were captured; the listener is told false either
     * way.
     */
    private fun exitSmallLayout() {
        if (originalLayoutParams != null) {
            layoutParams = originalLayoutParams
        }
        listener?.onSizeToggled(false)

    }

    /**
     * Example on a tablet: a 56x42 dp window, 13 dp from the right and 52 + 13 = 65 dp from the
     * top; on phones the top margin is 13 dp. The full-size params are captured here if the
     * delayed read has not run yet.
     */
    private fun enterSmallLayout() {
        if (minimizedLayoutParams == null) {
            val w = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56f, resources.displayMetrics).toInt()
            val h = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42f, resources.displayMetrics).toInt()
            minimizedLayoutParams = RelativeLayout.LayoutParams(w, h).apply {
                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                addRule(RelativeLayout.ALIGN_PARENT_TOP)
                rightMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        13f, resources.displayMetrics).toInt()

                var margin = 0
                if (CommonUtils.isTablet(context)) {
                    margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52f, resources.displayMetrics).toInt()
                }
                topMargin = margin + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        13f, resources.displayMetrics).toInt()
            }
        }

        if (originalLayoutParams == null) {
            originalLayoutParams = layoutParams as? RelativeLayout.LayoutParams
        }
        layoutParams = minimizedLayoutParams
        listener?.onSizeToggled(true)
    }

    /**
     * Called after a remote canvas is attached. It switches the window to the remote frame and
     * marks that frame as having video.
     */
    fun activateRemote() {
        remoteSelected = true
        remoteEnabled = true
        updateViewState()
    }

    /**
     * Updates only the remote flag; the selected frame stays as it is.
     */
    fun setRemoteEnabled(enabled: Boolean) {
        remoteEnabled = enabled
        updateViewState()
    }


    /**
     * Sets whether local video is on. This changes what shows only while the local frame is
     * selected.
     */
    fun setLocalEnabled(enabled: Boolean) {
        localSelected = enabled
        updateViewState()
    }

    /**
     * Hides both frames and the window itself. showVideo undoes this and then reapplies
     * updateViewState, because it forces both frames visible first.
     */
    fun hideVideo() {
        if (visibility == View.VISIBLE) {
            findViewById<FrameLayout>(R.id.remoteView).visibility = View.GONE
            findViewById<FrameLayout>(R.id.localView).visibility = View.GONE
            visibility = View.GONE
        }
    }

    fun showVideo() {
        if (visibility != View.VISIBLE) {
            findViewById<FrameLayout>(R.id.remoteView).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.localView).visibility = View.VISIBLE
            visibility = View.VISIBLE
        }
        updateViewState()
    }

    /**
     * Example: with remoteSelected true and remoteEnabled false, both frames are hidden and,
     * unless minimized, the label says the other side has not turned on its camera. With
     * remoteSelected and localSelected both false, the label says your own camera is off. At most
     * one frame is visible after this runs.
     */
    private fun updateViewState() {
        if (remoteSelected) {
            if (remoteEnabled) {
                setRemoteViewsVisible(true)
                hideCameraLabel()
            } else {
                setRemoteViewsVisible(false)
                updateCameraLabel(false)
            }
            setLocalViewsVisible(false)
        } else {
            if (localSelected) {
                setLocalViewsVisible(true)
                hideCameraLabel()
            } else {
                setLocalViewsVisible(false)
                updateCameraLabel(true)
            }
            setRemoteViewsVisible(false)
        }

    }

    /**
     * Sets the visibility of each render child as well as the frame itself.
     */
    private fun setRemoteViewsVisible(visible: Boolean) {
        findViewById<FrameLayout>(R.id.remoteView).children.forEach {
            it.visibility = if (visible) View.VISIBLE else View.GONE
        }
        findViewById<FrameLayout>(R.id.remoteView).visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun setLocalViewsVisible(visible: Boolean) {
        findViewById<FrameLayout>(R.id.localView).children.forEach {
            it.visibility = if (visible) View.VISIBLE else View.GONE
        }
        findViewById<FrameLayout>(R.id.localView).visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * isSelf picks the text: true gives the own-camera-off message, false gives the other party's.
     */
    private fun updateCameraLabel(isSelf: Boolean) {
        if (minimized) {
            findViewById<TextView>(R.id.cameraLabelTv).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.cameraLabelTv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.cameraLabelTv).text = if (isSelf) "您未开启摄像头" else "对方未开启摄像头"
        }
    }

    private fun hideCameraLabel() {
        findViewById<TextView>(R.id.cameraLabelTv).visibility = View.GONE
    }


    val remoteView: FrameLayout
        get() = findViewById(R.id.remoteView)

    val localView: FrameLayout
        get() = findViewById(R.id.localView)

    /**
     * Removes the render views from both frames; the helper calls this before detaching the
     * window.
     */
    fun clearViews() {
        findViewById<FrameLayout>(R.id.localView).removeAllViews()
        findViewById<FrameLayout>(R.id.remoteView).removeAllViews()
    }

    /**
     * Holds a single listener; a later call to setOnVideoOperationListener replaces it.
     */
    private var listener: OnVideoOperationListener? = null

    fun setOnVideoOperationListener(listener: AgoraVideoView.OnVideoOperationListener) {
        this.listener = listener
    }

    /**
     * onSizeToggled receives true on entering the small layout and false on leaving it.
     */
    interface OnVideoOperationListener {
        fun onVideoHidden()

        fun onCameraToggled(enabled: Boolean)

        fun onSizeToggled(enabled: Boolean)
    }
}
