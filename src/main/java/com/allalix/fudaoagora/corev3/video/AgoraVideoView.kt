/*
 * Shows a local and a remote video pane, a camera-off label and a bottom operation bar, as a child
 * of a RelativeLayout whose params it casts and swaps. Four flags (isScaled, largeLocal,
 * isRemoteEnabled, isSmallMode) feed refreshState, which chooses the visible pane and label.
 * Clicks toggle the pane, shrink to a small fixed size, restore, or reveal the bar. A handler
 * hides the bar 5 s after those clicks. Size changes are reported through the listener's
 * onChangeClicked.
 */
package com.allalix.fudaoagora.corev3.video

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
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudaoutil.extensions.view.children
import com.allalix.utils.CommonUtils

class AgoraVideoView : FrameLayout {

    private var isRemoteEnabled = false
    private var largeLocal = false
    private var isScaled = false
    private var isSmallMode = false
    /**
     * normalParams is captured one second after init, and scaleParams is built on the first
     * shrink; both stay null until then.
     */
    private var normalParams: RelativeLayout.LayoutParams? = null
    private var scaleParams: RelativeLayout.LayoutParams? = null
    private var listener: OnVideoOperationListener? = null
    var sessionID: String = ""
    /**
     * Message code used to schedule and cancel hiding of the bottom bar.
     */
    private val hideWhat = -1

    // Hides the bottom operation bar after a delay
    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        // Hides the bar only for the hide message and only while it is visible.
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            msg ?: return
            if (msg.what == hideWhat && findViewById<RelativeLayout>(R.id.bottomOperationRl).visibility == View.VISIBLE) {
                findViewById<RelativeLayout>(R.id.bottomOperationRl).visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Looked up on every access, so it always reflects the inflated layout.
     */
    val localView: FrameLayout get() = findViewById(R.id.localView)

    val remoteView: FrameLayout get() = findViewById(R.id.remoteView)

    constructor(context: Context) : super(context) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initViews(context)
    }

    fun setOnVideoOperationListener(listener: OnVideoOperationListener) {
        this.listener = listener
    }

    /**
     * Sets both the render children and the container, so a render added while hidden is still
     * covered on the next refresh.
     */
    private fun setLocalVisible(visible: Boolean) {
        for (child in localView.children()) {
            child.visibility = if (visible) View.VISIBLE else View.GONE
        }
        localView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun hideCameraLabel() {
        findViewById<TextView>(R.id.cameraLabelTv).visibility = View.GONE
    }

    /**
     * If called within the first second, normalParams is still null and the size stays as it is,
     * yet the listener is still told false.
     */
    private fun restoreNormalLayout() {
        normalParams?.let { layoutParams = it }
        listener?.onChangeClicked(false)
    }

    /**
     * Scaled mode shows only the remote pane: with largeLocal it shows the remote render,
     * otherwise the other-side camera-off label. Normal mode shows only the local pane when
     * isRemoteEnabled is set, else the local camera-off label.
     */
    private fun refreshState() {
        if (isScaled) {
            if (largeLocal) {
                setRemoteVisible(true)
                hideCameraLabel()
            } else {
                setRemoteVisible(false)
                updateCameraLabel(false)
            }
            setLocalVisible(false)
        } else {
            if (isRemoteEnabled) {
                setLocalVisible(true)
                hideCameraLabel()
            } else {
                setLocalVisible(false)
                updateCameraLabel(true)
            }
            setRemoteVisible(false)
        }
    }

    /**
     * Built once and reused: 56x42 dp with 13 dp right and top margins, plus 52 dp on top on pads.
     * At density 2 that is 112x84 px, with a top margin of 26 px on phones and 130 px on pads.
     */
    private fun applySmallLayout() {
        if (scaleParams == null) {
            val displayMetrics = resources.displayMetrics
            val width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56f, displayMetrics).toInt()
            val height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42f, displayMetrics).toInt()
            val lp = RelativeLayout.LayoutParams(width, height)
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            lp.rightMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13f, displayMetrics).toInt()
            var top = 0
            if (CommonUtils.isPad(context)) {
                top = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52f, displayMetrics).toInt()
            }
            lp.topMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13f, displayMetrics).toInt() + top
            scaleParams = lp
        }
        layoutParams = scaleParams
        listener?.onChangeClicked(true)
    }

    /**
     * Forces the remote pane with its render shown, whatever the switch button last chose.
     */
    fun enterScaledMode() {
        isScaled = true
        largeLocal = true
        refreshState()
    }

    /**
     * Restores the containers only when the whole view was hidden; refreshState then hides
     * whichever pane the flags exclude.
     */
    fun showVideoViews() {
        if (visibility != View.VISIBLE) {
            remoteView.visibility = View.VISIBLE
            localView.visibility = View.VISIBLE
            visibility = View.VISIBLE
        }
        refreshState()
    }

    /**
     * In small mode the label is always hidden, because there is no room for it.
     */
    private fun updateCameraLabel(isLocal: Boolean) {
        val label = findViewById<TextView>(R.id.cameraLabelTv)
        if (isSmallMode) {
            label.visibility = View.GONE
        } else {
            label.visibility = View.VISIBLE
            label.text = if (isLocal) "您未开启摄像头" else "对方未开启摄像头"
        }
    }

    private fun initViews(context: Context) {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_agora_live_video_view2, this, true)
        view.findViewById<TextView>(R.id.switchTv).setOnClickListener {
            isScaled = !isScaled
            refreshState()
            // Cancelling first means only the latest click's 5000 ms timer hides the bar.
            mHandler.removeMessages(hideWhat)
            mHandler.sendEmptyMessageDelayed(hideWhat, 5000)
            BossLogCollector.logWithModule("kcfw_skjm_qhjt_click", "course", sessionID)
        }

        findViewById<TextView>(R.id.scaleTv).setOnClickListener {
            if (!isSmallMode) {
                isSmallMode = true
                applySmallLayout()
                refreshState()
                findViewById<RelativeLayout>(R.id.largeRl).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.smallRl).visibility = View.VISIBLE
                mHandler.removeMessages(hideWhat)
                mHandler.sendEmptyMessageDelayed(hideWhat, 5000)
            }
        }

        findViewById<RelativeLayout>(R.id.smallRl).setOnClickListener {
            if (isSmallMode) {
                // Records the current params as the small layout, so a later applySmallLayout
                // reuses them instead of building new ones.
                if (scaleParams == null) {
                    scaleParams = layoutParams as RelativeLayout.LayoutParams
                }
                isSmallMode = false
                findViewById<RelativeLayout>(R.id.largeRl).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.smallRl).visibility = View.GONE
                restoreNormalLayout()
                refreshState()
            }
        }

        findViewById<View>(R.id.outView).setOnClickListener {
            if (findViewById<RelativeLayout>(R.id.bottomOperationRl).visibility != View.VISIBLE) {
                findViewById<RelativeLayout>(R.id.bottomOperationRl).visibility = View.VISIBLE
                // Schedules a hide after 5000 ms; earlier pending hide messages are left in the
                // queue.
                mHandler.sendEmptyMessageDelayed(hideWhat, 5000)
            }
        }
        // Delayed so it reads the params the owner sets after construction; the cast requires a
        // RelativeLayout parent.
        Handler().postDelayed({ normalParams = this@AgoraVideoView.layoutParams as RelativeLayout.LayoutParams }, 1000)
    }


    fun setLargeLocal(value: Boolean) {
        largeLocal = value
        refreshState()
    }

    /**
     * Only acts while visible, so repeated calls do nothing.
     */
    fun hideVideoViews() {
        if (visibility == View.VISIBLE) {
            remoteView.visibility = View.GONE
            localView.visibility = View.GONE
            visibility = View.GONE
        }
    }

    interface OnVideoOperationListener {
        fun onSwitchClicked(isOpen: Boolean)
        fun onCloseClicked()
        fun onChangeClicked(isSmall: Boolean)
    }

    /**
     * Removes render views so none outlive the window's release.
     */
    fun clearViews() {
        localView.removeAllViews()
        remoteView.removeAllViews()
    }

    private fun setRemoteVisible(visible: Boolean) {
        for (child in remoteView.children()) {
            child.visibility = if (visible) View.VISIBLE else View.GONE
        }
        remoteView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Despite its name, this flag decides whether the local pane or the local camera-off label
     * shows in normal mode.
     */
    fun setRemoteEnabled(enable: Boolean) {
        isRemoteEnabled = enable
        refreshState()
    }
}
