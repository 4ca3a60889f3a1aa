/*
 * Shows one live video at a time out of three containers (remoteView, localView and ywVideoView)
 * and puts a camera-off label in place of the chosen side when its video is absent. Callers report
 * camera and video changes through the public on…Changed and set…Visible methods, which change
 * boolean flags and often toggle containers directly. refreshAllViews rebuilds the display from
 * remoteIsMain, remoteVisible and localVisible alone. The switch button pairs ywVideoView with the
 * remote container when teacher is true and with the local one otherwise, and pendingSwitch
 * records which of the pair is showing. Shrinking swaps in small RelativeLayout params, and a
 * Handler hides the bottom operation bar 5000 ms after each tap.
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

class AgoraVideoViewMicOn : FrameLayout {

    /**
     * The only callback this view makes is onLayoutChanged: true after switching to the small
     * layout, false after restoring the saved layout.
     */
    interface OnVideoOperationListener {
        fun onLayoutChanged(isSmall: Boolean)
        fun onSmallWindowChanged(isSmall: Boolean)
        fun onSwitchRequested()
    }

    /**
     * Passed to the BossLogCollector call on each switch tap.
     */
    var sessionID = ""
    /**
     * Chooses the pairing the switch and restore taps use: toggleRemoteView when true,
     * switchLocalView when false; it also decides whether setRemoteVisible and showRemoteFull
     * update remoteSideEnabled.
     */
    var teacher = false

    // Runtime state
    private var remoteIsMain = false
    /**
     * Read by refreshAllViews when the local side is the main one; onRemoteCameraChanged and
     * onRemoteCameraFlipped overwrite it.
     */
    private var localVisible = false
    private var remoteVisible = false
    private var labelHidden = false
    /**
     * Holds the latest remote-video value; onRemoteCameraChanged copies it into remoteVisible when
     * the remote camera turns off.
     */
    private var remoteSideEnabled = false
    private var remoteCameraOn = false
    private var localCameraOn = false
    /**
     * True means ywVideoView is the side showing in the switch pairing, so the next switch tap
     * hides it and shows the paired remote or local container.
     */
    private var pendingSwitch = false
    /**
     * Set true when the remote container is showing; toggleRemoteView copies it into remoteIsMain.
     */
    private var remoteSavedState = false
    /**
     * Set true when the local container is showing; switchLocalView and onRemoteCameraFlipped set
     * remoteIsMain to its negation.
     */
    private var localSavedState = false
    /**
     * Captured once, one second after setup, and put back by restoreOriginalLayout; it stays null
     * before that, so an earlier restore leaves the layout as it is.
     */
    private var originalParams: RelativeLayout.LayoutParams? = null
    /**
     * Built and cached on the first shrink, so later shrinks reuse the same object.
     */
    private var smallParams: RelativeLayout.LayoutParams? = null
    /**
     * Marks the auto-hide message, so removeMessages with this code cancels a pending hide before
     * a new 5000 ms delay starts.
     */
    private val hideMessageWhat = -1
    private var listener: OnVideoOperationListener? = null

    constructor(context: Context) : super(context) { setupViews(context) }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) { setupViews(context) }
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) { setupViews(context) }

    @SuppressLint("HandlerLeak")
    private val hideHandler = object : Handler() {
        override fun handleMessage(message: Message?) {
            super.handleMessage(message)
            if (message?.what == hideMessageWhat) {
                // Only a visible bar is made INVISIBLE; the bar keeps its space, and the outView
                // tap brings it back.
                if (findViewById<RelativeLayout>(R.id.bottomOperationRl).visibility == View.VISIBLE) {
                    findViewById<RelativeLayout>(R.id.bottomOperationRl).visibility = View.INVISIBLE
                }
            }
        }
    }

    // ── Setup ─────────────────────────────────────────────────────────────

    private fun setupViews(context: Context) {
        // Inflating with attachToRoot true makes the layout's views children of this FrameLayout;
        // every findViewById below depends on that.
        LayoutInflater.from(context).inflate(R.layout.layout_agora_live_video_view_mic_on, this, true)

        // During construction remoteCameraOn and teacher still hold their initial false, so this
        // step only hides ywVideoView.
        if (remoteCameraOn) {
            if (teacher) setLocalViewsVisible(false) else setRemoteViewsVisible(false)
        } else {
            setYwVideoViewVisible(false)
        }

        findViewById<TextView>(R.id.switchTv).setOnClickListener {
            // With the remote camera on, the tap moves ywVideoView into or out of view; otherwise
            // it only flips which side refreshAllViews treats as main.
            if (remoteCameraOn) {
                if (teacher) toggleRemoteView() else switchLocalView()
                hideHandler.removeMessages(hideMessageWhat)
                hideHandler.sendEmptyMessageDelayed(hideMessageWhat, 5000)
                BossLogCollector.b.a("kcfw_skjm_qhjt_click", "course", sessionID)
            } else {
                // Example: remoteIsMain false and localVisible false, so the tap sets remoteIsMain
                // true, and refreshAllViews then shows the remote container or the remote-side
                // label.
                remoteIsMain = !remoteIsMain
                refreshAllViews()
                hideHandler.removeMessages(hideMessageWhat)
                hideHandler.sendEmptyMessageDelayed(hideMessageWhat, 5000)
                BossLogCollector.b.a("kcfw_skjm_qhjt_click", "course", sessionID)
            }
        }

        findViewById<TextView>(R.id.scaleTv).setOnClickListener {
            // labelHidden also acts as the small-window flag: it is true only while the small
            // layout is in use, and updateCameraLabel keeps the label hidden then.
            if (!labelHidden) {
                labelHidden = true
                applySmallLayout()
                findViewById<RelativeLayout>(R.id.largeRl).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.smallRl).visibility = View.VISIBLE
                hideHandler.removeMessages(hideMessageWhat)
                hideHandler.sendEmptyMessageDelayed(hideMessageWhat, 5000)
            }
        }

        findViewById<RelativeLayout>(R.id.smallRl).setOnClickListener {
            if (labelHidden) {
                // If no small params were cached, the current params are kept as the small ones
                // before the original layout is put back.
                if (smallParams == null) smallParams = layoutParams as RelativeLayout.LayoutParams
                labelHidden = false
                findViewById<RelativeLayout>(R.id.largeRl).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.smallRl).visibility = View.GONE
                restoreOriginalLayout()
                // After leaving the small layout, the switch pairing is toggled once more when the
                // remote camera is on; otherwise the views are rebuilt from flags.
                if (teacher) {
                    if (remoteCameraOn) toggleRemoteView() else refreshAllViews()
                } else {
                    if (remoteCameraOn) switchLocalView() else refreshAllViews()
                }
            }
        }

        findViewById<View>(R.id.outView).setOnClickListener {
            if (findViewById<RelativeLayout>(R.id.bottomOperationRl).visibility != View.VISIBLE) {
                findViewById<RelativeLayout>(R.id.bottomOperationRl).visibility = View.VISIBLE
                // Unlike the other taps, this one schedules a hide without removing one that is
                // already pending.
                hideHandler.sendEmptyMessageDelayed(hideMessageWhat, 5000)
            }
        }

        // Needs a parent that gives RelativeLayout.LayoutParams; with any other kind the cast
        // throws when this delayed call runs.
        Handler().postDelayed({ originalParams = layoutParams as RelativeLayout.LayoutParams }, 1000)
    }

    private fun restoreOriginalLayout() {
        originalParams?.let { setLayoutParams(it) }
        listener?.onLayoutChanged(false)
    }

    private fun applySmallLayout() {
        if (smallParams == null) {
            // Example at density 2.0: 56dp gives 112 px width, 42dp gives 84 px height, and the
            // 13dp right margin gives 26 px.
            val px56 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56f, resources.displayMetrics).toInt()
            val px42 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42f, resources.displayMetrics).toInt()
            val params = RelativeLayout.LayoutParams(px56, px42)
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            params.rightMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13f, resources.displayMetrics).toInt()
            var statusBar = 0
            // Continuing at density 2.0, the top margin is 26 px, or 26 + 104 = 130 px when
            // CommonUtils.j returns true.
            if (CommonUtils.j(context)) {
                statusBar += TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52f, resources.displayMetrics).toInt()
            }
            statusBar += TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13f, resources.displayMetrics).toInt()
            params.topMargin = statusBar
            smallParams = params
        }
        setLayoutParams(smallParams)
        listener?.onLayoutChanged(true)
    }

    // ── Public API ────────────────────────────────────────────────────────

    /** Remote video as the main view */
    fun showRemoteFull() {
        // Sets flags only, then lets refreshAllViews hide ywVideoView and local and show remote or
        // the remote-side label.
        remoteIsMain = true
        remoteVisible = true
        if (teacher) remoteSideEnabled = true
        refreshAllViews()
    }

    /** Hide ywVideoView, set remote visibility */
    fun setRemoteVisible(visible: Boolean) {
        // ywVideoView is hidden here, and refreshAllViews hides it again before drawing.
        setYwVideoViewVisible(false)
        if (teacher) remoteSideEnabled = visible
        remoteVisible = visible
        refreshAllViews()
    }

    /** Hide ywVideoView, set local visibility */
    fun setLocalVisible(visible: Boolean) {
        // For a non-teacher, this also records localCameraOn, which switchLocalView and
        // onRemoteCameraFlipped read later.
        if (!teacher) localCameraOn = visible
        setYwVideoViewVisible(false)
        localVisible = visible
        refreshAllViews()
    }

    /** Remote camera toggle, paired with the remote view */
    fun onRemoteCameraChanged(enabled: Boolean) {
        // The branches depend on the old remoteCameraOn and pendingSwitch. Example: old false,
        // pendingSwitch false, enabled true shows ywVideoView, hides remote, clears the label and
        // sets pendingSwitch. A later false with both flags true hides ywVideoView and shows the
        // remote-side label, and pendingSwitch stays true.
        if (remoteCameraOn) {
            if (pendingSwitch) {
                if (enabled) {
                    showCameraLabel(View.GONE, "")
                    pendingSwitch = true
                } else {
                    setYwVideoViewVisible(false)
                    pendingSwitch = true
                    showCameraLabel(View.VISIBLE, "对方未开启摄像头")
                }
            } else {
                if (enabled) {
                    pendingSwitch = true
                    setYwVideoViewVisible(true)
                    setRemoteViewsVisible(false)
                    showCameraLabel(View.GONE, "")
                } else {
                    setYwVideoViewVisible(false)
                    pendingSwitch = false
                    showCameraLabel(View.GONE, "")
                }
            }
        } else {
            if (pendingSwitch) {
                if (enabled) {
                    setYwVideoViewVisible(true)
                    setRemoteViewsVisible(false)
                    showCameraLabel(View.GONE, "")
                    pendingSwitch = true
                } else {
                    setYwVideoViewVisible(false)
                    pendingSwitch = false
                    showCameraLabel(View.VISIBLE, "对方未开启摄像头")
                }
            } else {
                if (enabled) {
                    setYwVideoViewVisible(true)
                    setRemoteViewsVisible(false)
                    pendingSwitch = true
                    showCameraLabel(View.GONE, "")
                } else {
                    setYwVideoViewVisible(false)
                    pendingSwitch = false
                }
            }
        }
        // The flags changed below take effect only at the next refreshAllViews, since this method
        // does not call it.
        remoteCameraOn = enabled
        if (!remoteCameraOn) {
            remoteVisible = remoteSideEnabled
            remoteIsMain = remoteSavedState
            localVisible = false
        }
    }

    /** Remote video state change */
    fun onRemoteVideoChanged(enabled: Boolean) {
        // The local container is always hidden here, whatever the branch, and is not shown again
        // by this method.
        setLocalViewsVisible(false)
        if (remoteSideEnabled) {
            // Any call with enabled true shows remote and sets remoteSavedState, except when both
            // flags are already set, which only clears the label. Any call with false hides
            // remote.
            if (remoteSavedState) {
                if (enabled) {
                    showCameraLabel(View.GONE, "")
                    remoteSavedState = true
                } else {
                    setRemoteViewsVisible(false)
                    remoteSavedState = true
                    showCameraLabel(View.VISIBLE, "对方未开启摄像头")
                }
            } else {
                if (enabled) {
                    setRemoteViewsVisible(true)
                    setYwVideoViewVisible(false)
                    showCameraLabel(View.GONE, "")
                    remoteSavedState = true
                } else {
                    setRemoteViewsVisible(false)
                    remoteSavedState = false
                    showCameraLabel(View.GONE, "")
                }
            }
        } else {
            if (remoteSavedState) {
                if (enabled) {
                    setRemoteViewsVisible(true)
                    setYwVideoViewVisible(false)
                    showCameraLabel(View.GONE, "")
                    remoteSavedState = true
                } else {
                    setRemoteViewsVisible(false)
                    remoteSavedState = false
                    showCameraLabel(View.VISIBLE, "对方未开启摄像头")
                }
            } else {
                if (enabled) {
                    setRemoteViewsVisible(true)
                    setYwVideoViewVisible(false)
                    showCameraLabel(View.GONE, "")
                    remoteSavedState = true
                } else {
                    setRemoteViewsVisible(false)
                    remoteSavedState = false
                }
            }
        }
        // Stored last, so the branches above compare the new value with the previous one.
        remoteSideEnabled = enabled
    }

    /** Remote camera toggle, paired with the local view */
    fun onRemoteCameraFlipped(enabled: Boolean) {
        // Same transitions as onRemoteCameraChanged, but ywVideoView is paired with local here,
        // and the remote container is always hidden first.
        setRemoteViewsVisible(false)
        if (remoteCameraOn) {
            if (pendingSwitch) {
                if (enabled) {
                    showCameraLabel(View.GONE, "")
                    pendingSwitch = true
                } else {
                    setYwVideoViewVisible(false)
                    showCameraLabel(View.VISIBLE, "对方未开启摄像头")
                    pendingSwitch = true
                }
            } else {
                if (enabled) {
                    setYwVideoViewVisible(true)
                    setLocalViewsVisible(false)
                    pendingSwitch = true
                    showCameraLabel(View.GONE, "")
                } else {
                    setYwVideoViewVisible(false)
                    pendingSwitch = false
                }
            }
        } else {
            if (pendingSwitch) {
                if (enabled) {
                    setYwVideoViewVisible(true)
                    setLocalViewsVisible(false)
                    showCameraLabel(View.GONE, "")
                    pendingSwitch = true
                } else {
                    setYwVideoViewVisible(false)
                    showCameraLabel(View.VISIBLE, "对方未开启摄像头")
                    pendingSwitch = true
                }
            } else {
                if (enabled) {
                    setYwVideoViewVisible(true)
                    setLocalViewsVisible(false)
                    showCameraLabel(View.GONE, "")
                    pendingSwitch = true
                } else {
                    setYwVideoViewVisible(false)
                    pendingSwitch = true
                }
            }
        }
        // When the camera turns off, the main side is taken from localSavedState, and local is
        // only shown if localCameraOn is true.
        remoteCameraOn = enabled
        if (!remoteCameraOn) {
            remoteIsMain = !localSavedState
            remoteVisible = false
            localVisible = localCameraOn
        }
    }

    /** Local user toggles camera */
    fun onLocalCameraChanged(enabled: Boolean) {
        // Remote is always hidden first. Local is shown whenever enabled is true; for false, the
        // local-side label appears only when localSavedState was already true.
        setRemoteViewsVisible(false)
        if (localCameraOn) {
            if (localSavedState) {
                if (enabled) {
                    showCameraLabel(View.GONE, "")
                    localSavedState = true
                } else {
                    setLocalViewsVisible(false)
                    localSavedState = true
                    showCameraLabel(View.VISIBLE, "您未开启摄像头")
                }
            } else {
                if (enabled) {
                    setLocalViewsVisible(true)
                    setYwVideoViewVisible(false)
                    showCameraLabel(View.GONE, "")
                    localSavedState = true
                } else {
                    setLocalViewsVisible(false)
                    localSavedState = false
                }
            }
        } else {
            if (localSavedState) {
                if (enabled) {
                    setLocalViewsVisible(true)
                    setYwVideoViewVisible(false)
                    showCameraLabel(View.GONE, "")
                    localSavedState = true
                } else {
                    setLocalViewsVisible(false)
                    showCameraLabel(View.VISIBLE, "您未开启摄像头")
                    localSavedState = true
                }
            } else {
                if (enabled) {
                    setLocalViewsVisible(true)
                    setYwVideoViewVisible(false)
                    showCameraLabel(View.GONE, "")
                    localSavedState = true
                } else {
                    setLocalViewsVisible(false)
                    localSavedState = false
                }
            }
        }
        // Stored last, like the other handlers, so the branches see the earlier camera state.
        localCameraOn = enabled
    }

    /** Hide all agora video views */
    fun hideVideoViews() {
        // The guard makes repeated calls do nothing; only a call that changes this view's own
        // visibility also sets the two containers to GONE.
        if (visibility == View.VISIBLE) {
            findViewById<FrameLayout>(R.id.remoteView).visibility = View.GONE
            findViewById<FrameLayout>(R.id.localView).visibility = View.GONE
            setVisibility(View.GONE)
        }
    }

    fun showVideoViews() {
        if (visibility != View.VISIBLE) {
            findViewById<FrameLayout>(R.id.remoteView).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.localView).visibility = View.VISIBLE
            setVisibility(View.VISIBLE)
        }
        // Runs on every call, even when already visible, so the shown container matches the
        // current flags.
        refreshAllViews()
    }

    // ── Internal state machine ────────────────────────────────────────────

    private fun toggleRemoteView() {
        // Example: pendingSwitch true and remoteSideEnabled true hide ywVideoView, show remote,
        // set remoteSavedState, clear pendingSwitch and make remote the main side. The next call
        // reverses all four steps.
        if (pendingSwitch) {
            setYwVideoViewVisible(false)
            if (remoteSideEnabled) {
                setRemoteViewsVisible(true)
                showCameraLabel(View.GONE, "")
            } else {
                setRemoteViewsVisible(false)
                showCameraLabel(View.VISIBLE, "对方未开启视频")
            }
            remoteSavedState = true
            pendingSwitch = false
        } else {
            setRemoteViewsVisible(false)
            if (remoteCameraOn) {
                setYwVideoViewVisible(true)
                showCameraLabel(View.GONE, "")
            } else {
                setYwVideoViewVisible(false)
                showCameraLabel(View.VISIBLE, "对方未开启视频")
            }
            remoteSavedState = false
            pendingSwitch = true
        }
        remoteIsMain = remoteSavedState
    }

    /**
     * Same alternation as toggleRemoteView, with local in place of remote; ywVideoView is shown
     * only when remoteCameraOn is true.
     */
    private fun switchLocalView() {
        if (pendingSwitch) {
            setYwVideoViewVisible(false)
            if (localCameraOn) {
                setLocalViewsVisible(true)
                showCameraLabel(View.GONE, "")
            } else {
                setLocalViewsVisible(false)
                showCameraLabel(View.VISIBLE, "您未开启视频")
            }
            localSavedState = true
            pendingSwitch = false
        } else {
            setLocalViewsVisible(false)
            if (remoteCameraOn) {
                setYwVideoViewVisible(true)
                showCameraLabel(View.GONE, "")
            } else {
                setYwVideoViewVisible(false)
                showCameraLabel(View.VISIBLE, "对方未开启视频")
            }
            localSavedState = false
            pendingSwitch = true
        }
        // Showing local makes local the main side; showing ywVideoView makes remote the main side.
        remoteIsMain = !localSavedState
    }

    private fun refreshAllViews() {
        // ywVideoView is always hidden, so a refresh shows at most one of remote or local.
        setYwVideoViewVisible(false)
        if (remoteIsMain) {
            if (remoteVisible) {
                setRemoteViewsVisible(true)
                hideCameraLabel()
            } else {
                setRemoteViewsVisible(false)
                updateCameraLabel(false)
            }
            setLocalViewsVisible(false)
        } else {
            if (localVisible) {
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
     * Both the children and the container are toggled, so a view placed inside follows the
     * container's visibility.
     */
    private fun setRemoteViewsVisible(visible: Boolean) {
        val remote = findViewById<FrameLayout>(R.id.remoteView)
        remote.children.forEach { it.visibility = if (visible) View.VISIBLE else View.GONE }
        remote.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun setLocalViewsVisible(visible: Boolean) {
        val local = findViewById<FrameLayout>(R.id.localView)
        local.children.forEach { it.visibility = if (visible) View.VISIBLE else View.GONE }
        local.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun setYwVideoViewVisible(visible: Boolean) {
        val yw = findViewById<FrameLayout>(R.id.ywVideoView)
        yw.children.forEach { it.visibility = if (visible) View.VISIBLE else View.GONE }
        yw.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * While the small layout is on, the label stays hidden whatever side is missing; mine picks
     * the local-side text over the remote-side text.
     */
    private fun updateCameraLabel(mine: Boolean) {
        if (labelHidden) {
            findViewById<TextView>(R.id.cameraLabelTv).visibility = View.GONE
            return
        }
        findViewById<TextView>(R.id.cameraLabelTv).visibility = View.VISIBLE
        findViewById<TextView>(R.id.cameraLabelTv).text = if (mine) "您未开启摄像头" else "对方未开启摄像头"
    }

    private fun hideCameraLabel() {
        findViewById<TextView>(R.id.cameraLabelTv).visibility = View.GONE
    }

    // ── Accessors ─────────────────────────────────────────────────────────

    val remoteView: FrameLayout get() = findViewById(R.id.remoteView)
    /**
     * Each access looks the view up again rather than caching it.
     */
    val localView: FrameLayout get() = findViewById(R.id.localView)

    /**
     * After this the visibility helpers have no children left to toggle, until callers add views
     * again.
     */
    fun clearVideoViews() {
        findViewById<FrameLayout>(R.id.localView).removeAllViews()
        findViewById<FrameLayout>(R.id.remoteView).removeAllViews()
    }

    fun setOnVideoOperationListener(listener: OnVideoOperationListener) {
        this.listener = listener
    }

    /**
     * Unlike updateCameraLabel, this ignores labelHidden, so the handlers can show the label even
     * in the small layout.
     */
    private fun showCameraLabel(visibility: Int, text: String) {
        findViewById<TextView>(R.id.cameraLabelTv).visibility = visibility
        findViewById<TextView>(R.id.cameraLabelTv).text = text
    }
}
