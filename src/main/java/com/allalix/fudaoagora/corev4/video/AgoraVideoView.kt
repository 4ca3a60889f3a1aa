/*
 * A FrameLayout that shows one of two video containers at a time, together with a camera-off label
 * and an operation bar, all inflated from one layout. largeMode picks the remote container over
 * the local one, remoteEnabled and localEnabled decide whether that container or the label shows,
 * and switched marks the shrunken mini layout. Every setter ends in refreshViews, which recomputes
 * visibility from these flags. Taps on the switch, scale and small areas change the flags and
 * report back through OnVideoOperationListener. A Handler hides the operation bar five seconds
 * after interaction, and child views are found through findViewCached.
 */
package com.allalix.fudaoagora.corev4.video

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

    /**
     * All three constructors inflate the same layout through setupViews.
     */
    constructor(context: Context) : super(context) {
        setupViews(context)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        setupViews(context)
    }

    constructor(context: Context, attributeSet: AttributeSet, defAttr: Int) : super(context, attributeSet, defAttr) {
        setupViews(context)
    }

    /**
     * onCameraToggled receives true when the mini layout is applied and false when the original
     * params are restored.
     */
    interface OnVideoOperationListener {
        fun onVideoToggled(enabled: Boolean)

        fun onCloseClicked()

        fun onCameraToggled(enabled: Boolean)
    }

    /**
     * Resolved through the cache on every access; the helper adds engine canvases to these two
     * containers.
     */
    val localView: FrameLayout
        get() = findViewCached(R.id.localView) as FrameLayout

    val remoteView: FrameLayout
        get() = findViewCached(R.id.remoteView) as FrameLayout

    private var listener: OnVideoOperationListener? = null

    /**
     * largeMode shows the remote feed, otherwise the local feed. switched is true while the mini
     * layout is applied.
     */
    private var largeMode = false
    private var remoteEnabled = false
    private var localEnabled = false
    private var switched = false

    /**
     * originalParams is captured one second after setup. miniParams is built once and then reused.
     */
    private var originalParams: RelativeLayout.LayoutParams? = null
    private var miniParams: RelativeLayout.LayoutParams? = null

    fun setOnVideoOperationListener(listener: OnVideoOperationListener) {
        this.listener = listener
    }

    /**
     * Shows or hides both the container and each child surface inside it.
     */
    private fun setLocalVisible(visible: Boolean) {
        localView.children().forEach { it.visibility = if (visible) View.VISIBLE else View.GONE }
        localView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun hideCameraLabel() {
        findViewCached(R.id.cameraLabelTv)!!.apply {
            visibility = View.GONE
        }
    }

    /**
     * If originalParams has not been captured yet, the layout stays as it is, but the listener is
     * still told the mini layout ended.
     */
    private fun restoreParams() {
        originalParams?.let { params ->
            layoutParams = params
        }
        listener?.onCameraToggled(false)
    }

    /**
     * In large mode with remote on, the remote feed shows and the label hides; with remote off,
     * the label names the other side. Small mode does the same for local video, with the label
     * naming this user. The container not in focus is always hidden.
     */
    private fun refreshViews() {
        if (largeMode) {
            if (remoteEnabled) {
                setRemoteVisible(true)
                hideCameraLabel()
            } else {
                setRemoteVisible(false)
                updateCameraLabel(false)
            }
            setLocalVisible(false)
        } else {
            if (localEnabled) {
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
     * The mini window is 56x42 dp, 13 dp from the top-right corner, and tablets add 52 dp to the
     * top margin. At density 2.0 on a tablet that is 112x84 px with a top margin of 26+104=130 px.
     */
    private fun applyMiniLayout() {
        if (miniParams == null) {
            val width = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 56f,
                    resources.displayMetrics
            ).toInt()
            val height = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 42f,
                    resources.displayMetrics
            ).toInt()

            miniParams =
                    RelativeLayout.LayoutParams(width, height).apply {
                        addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                        addRule(RelativeLayout.ALIGN_PARENT_TOP)
                        rightMargin = TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 13f,
                                resources.displayMetrics
                        ).toInt()
                        var margin = 0
                        if (CommonUtils.isTablet(context)) {
                            margin = TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP, 52f,
                                    resources.displayMetrics
                            ).toInt()
                        }
                        topMargin = TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 13f,
                                resources.displayMetrics
                        ).toInt() + margin
                    }
        }
        layoutParams = miniParams
        listener?.onCameraToggled(true)
    }

    /**
     * Setting remoteEnabled here lets the helper make the remote feed visible right after
     * attaching it.
     */
    fun enterLargeMode() {
        largeMode = true
        remoteEnabled = true
        refreshViews()
    }

    /**
     * The three visibilities are restored only when the view is hidden, then refreshViews hides
     * again whichever container is not in focus.
     */
    fun showAll() {
        if (visibility != View.VISIBLE) {
            remoteView.visibility = View.VISIBLE
            localView.visibility = View.VISIBLE
            visibility = View.VISIBLE
        }
        refreshViews()
    }

    private fun setupViews(context: Context) {
        LayoutInflater.from(context).inflate(
                R.layout.layout_agora_live_video_view2,
                this,
                true
        )

        // Each tap switches which feed is in focus and restarts the five-second timer that hides
        // the operation bar.
        findViewCached(R.id.switchTv)!!.setOnClickListener {
            largeMode = !largeMode
            refreshViews()
            hideHandler.removeMessages(hideMessageId)
            hideHandler.sendEmptyMessageDelayed(hideMessageId, 5000)
            BossLogCollector.logWithModule("kcfw_skjm_qhjt_click", "course", sessionID)
        }

        // Acts only when not already mini: it applies the mini params and swaps the large controls
        // for the small area.
        findViewCached(R.id.scaleTv)!!.setOnClickListener {
            if (!switched) {
                switched = true
                applyMiniLayout()
                refreshViews()
                findViewCached(R.id.largeRl)!!.visibility = View.GONE
                findViewCached(R.id.smallRl)!!.visibility = View.VISIBLE
                hideHandler.removeMessages(hideMessageId)
                hideHandler.sendEmptyMessageDelayed(hideMessageId, 5000)
            }
        }

        // Tapping the small area while mini brings back the large controls and the original
        // params.
        findViewCached(R.id.smallRl)!!.setOnClickListener {
            if (switched) {
                if (miniParams == null) {
                    miniParams = layoutParams as RelativeLayout.LayoutParams
                }
                switched = false
                findViewCached(R.id.largeRl)!!.visibility = View.VISIBLE
                findViewCached(R.id.smallRl)!!.visibility = View.GONE
                restoreParams()
                refreshViews()
            }
        }

        // Shows the operation bar and schedules it to hide after five seconds; a tap while the bar
        // is visible does nothing.
        findViewCached(R.id.outView)!!.setOnClickListener {
            if (findViewCached(R.id.bottomOperationRl)!!.visibility != View.VISIBLE) {
                findViewCached(R.id.bottomOperationRl)!!.visibility = View.VISIBLE
                hideHandler.sendEmptyMessageDelayed(hideMessageId, 5000)
            }
        }

        // The delay lets the capture see the layoutParams the helper assigns right after
        // construction; restoreParams depends on this value.
        Handler().postDelayed({
            originalParams = layoutParams as RelativeLayout.LayoutParams
        }, 1000)
    }

    fun setLocalEnabled(enabled: Boolean) {
        localEnabled = enabled
        refreshViews()
    }

    /**
     * enabled chooses which party the label names. While in the mini layout the label is always
     * hidden.
     */
    private fun updateCameraLabel(enabled: Boolean) {
        if (switched) {
            findViewCached(R.id.cameraLabelTv)!!.apply {
                visibility = View.GONE
            }
        } else {
            (findViewCached(R.id.cameraLabelTv) as TextView).apply {
                visibility = View.VISIBLE
                text = when {
                    enabled -> {
                        "您未开启摄像头"
                    }
                    else -> {
                        "对方未开启摄像头"
                    }
                }
            }
        }
    }

    /**
     * Counterpart of showAll; acts only when the view is currently visible.
     */
    fun hideAll() {
        if (visibility == View.VISIBLE) {
            remoteView.visibility = View.GONE
            localView.visibility = View.GONE
            visibility = View.GONE
        }
    }

    /**
     * Detaches the engine surfaces; the helper calls this before removing the view.
     */
    fun clearViews() {
        localView.removeAllViews()
        remoteView.removeAllViews()
    }

    private fun setRemoteVisible(visible: Boolean) {
        remoteView.children().forEach { it.visibility = if (visible) View.VISIBLE else View.GONE }
        remoteView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setRemoteEnabled(enabled: Boolean) {
        remoteEnabled = enabled

        refreshViews()
    }

    /**
     * The message code for the auto-hide; removeMessages with it cancels a pending hide.
     */
    private val hideMessageId = -1
    var sessionID: String = ""

    /**
     * Handles messages on the thread that created the view. It sets the operation bar INVISIBLE,
     * so the bar keeps its space in the layout.
     */
    @SuppressLint("HandlerLeak")
    private val hideHandler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg?.what == hideMessageId) {
                if (findViewCached(R.id.bottomOperationRl)!!.visibility == View.VISIBLE) {
                    findViewCached(R.id.bottomOperationRl)!!.visibility = View.INVISIBLE
                }
            }
        }
    }

    /**
     * 子view缓存
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * 按id查找子view并缓存
     */
    fun findViewCached(id: Int): View? {
        // Creates the cache on the first lookup.
        viewCache?.apply {
        } ?: kotlin.run {
            viewCache = HashMap()
        }
        // A found view is stored under its id and returned later without searching. A null result
        // is stored too, but it is searched again next time because the check is on the value.
        var result: View? = viewCache!![id]
        if (result == null) {
            result = findViewById(id)
            viewCache!![id] = result
        }
        return result
    }

    /**
     * 清除缓存
     */
    fun clearCache() {
        // Empties the cache so later lookups search the view tree again.
        viewCache?.clear()
    }

}
