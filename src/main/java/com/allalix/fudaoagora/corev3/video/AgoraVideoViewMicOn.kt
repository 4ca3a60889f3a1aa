/*
 * A video panel that stacks three containers (localView, remoteView and ywVideoView) and shows
 * mostly one of them at a time, with a camera-off text label and a bottom bar of switch and scale
 * buttons. Callers push state through the public setters, which update a set of boolean flags and
 * either switch the containers directly or call refreshVideoState, which works out visibility from
 * isLocalMain, isRemoteOn and isLocalEnabled. Taps on switchTv, scaleTv, smallRl and outView
 * change the same flags, and every path that shows the bottom bar hands hideHandler a delayed
 * message that hides it again after 5 seconds. The view can shrink to a small corner layout and
 * back, using layout params saved one second after construction. The casts to
 * RelativeLayout.LayoutParams require the parent to be a RelativeLayout.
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
import kotlinx.android.synthetic.main.layout_agora_live_video_view_mic_on.view.*

class AgoraVideoViewMicOn : FrameLayout {

    // Only onSmallViewVisibilityChanged is invoked in this class: applySmallLayout passes true and
    // restoreLayout passes false.
    interface OnVideoOperationListener {

        fun onRemoteVideoChanged(isVisiable: Boolean)

        fun onVideoViewReset()
        /**
         * 当小窗 开启或者关闭了视频
         */
        fun onSmallViewVisibilityChanged(isSmalled: Boolean)
    }

    // Kotlin runs property initializers before a secondary constructor body, so every flag is
    // still false when initViews runs from any of the three constructors.
    constructor(context: Context) : super(context) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews(context)
    }

    private var operationListener: OnVideoOperationListener? = null

    // When true, refreshVideoState shows remoteView (or the remote camera-off label); when false,
    // it shows localView.
    private var isLocalMain = false
    private var isLocalEnabled = false
    // Used only in the isLocalMain branch of refreshVideoState, where it chooses between
    // remoteView and the "对方未开启摄像头" label.
    private var isRemoteOn = false
    // True while the view sits in the small corner layout; updateCameraLabel keeps the label
    // hidden for as long as it is set.
    private var isLocalFullScreen = false
    private var isTeacher: Boolean = false
    // Captured one second after construction; while it is still null, restoreLayout leaves the
    // size as it is.
    private var originalLayoutParams: RelativeLayout.LayoutParams? = null
    private var smallLayoutParams: RelativeLayout.LayoutParams? = null
    private var isRemoteEnabled = false
    // When true, switchTv and smallRl use toggleRemoteView or toggleLocalView instead of flipping
    // isLocalMain. Its value is set by setLocalCameraEnabled and setLocalVideoOn.
    private var isRemoteDisabled = false
    private var isLocalVideoEnabled = false
    // True while ywVideoView is the container shown on the toggle path; the two toggle methods
    // invert it on each call.
    private var isRemoteSwitched = false
    private var isRemoteReady = false
    private var isLocalShown = false

    // Sent with every switchTv click log.
    var sessionID: String = ""

    fun setOnVideoOperationListener(listener: OnVideoOperationListener) {
        operationListener = listener
    }

    // Only stores the role; it takes effect through later setter calls and taps, not at once.
    fun setTeacher(teacher: Boolean) {
        isTeacher = teacher
    }

    fun isTeacher(): Boolean {
        return isTeacher
    }

    // Looked up with findViewById on each access rather than cached.
    val localView: FrameLayout
        get() = findViewById(R.id.localView)

    val remoteView: FrameLayout
        get() = findViewById(R.id.remoteView)

    // Setting both flags makes refreshVideoState show remoteView with the label hidden; teachers
    // also get isRemoteEnabled, which the toggle path and setLocalVideoOn read.
    fun showLocalOnly() {
        isLocalMain = true
        isRemoteOn = true
        if (isTeacher) {
            isRemoteEnabled = true
        }
        refreshVideoState()
    }

    // Example: isOn = false while isLocalMain is true hides remoteView and shows "对方未开启摄像头",
    // unless the view is in small mode.
    fun setRemoteVideoOn(isOn: Boolean) {
        setYwVideoVisible(false)
        if (isTeacher) {
            isRemoteEnabled = isOn
        }
        isRemoteOn = isOn
        refreshVideoState()
    }

    // Branches on the previous camera state (isLocalVideoEnabled) and on isLocalShown; it saves
    // isOn as isLocalVideoEnabled only at the end, so the next call sees this one as the previous
    // state. Turning on shows localView in every case except when both flags were true, where only
    // the label is cleared. Turning off hides localView and shows the label only if isLocalShown
    // was already true.
    fun setLocalCameraOn(isOn: Boolean) {
        // remoteView is hidden first in every branch, so afterwards at most localView is visible
        // from this call.
        setRemoteVideoVisible(false)
        if (isLocalVideoEnabled) {
            if (isLocalShown) {
                if (isOn) {
                    setCameraLabel(View.GONE, "")
                    isLocalShown = true
                } else {
                    setRemoteLayoutVisible(false)
                    isLocalShown = true
                    setCameraLabel(View.VISIBLE, "您未开启摄像头")
                }
            } else {
                if (isOn) {
                    setRemoteLayoutVisible(true)
                    setYwVideoVisible(false)
                    setCameraLabel(View.GONE, "")
                    isLocalShown = true
                } else {
                    setRemoteLayoutVisible(false)
                    isLocalShown = false
                }
            }
        } else {
            if (isLocalShown) {
                if (isOn) {
                    setRemoteLayoutVisible(true)
                    setYwVideoVisible(false)
                    setCameraLabel(View.GONE, "")
                    isLocalShown = true
                } else {
                    setRemoteLayoutVisible(false)
                    setCameraLabel(View.VISIBLE, "您未开启摄像头")
                    isLocalShown = true
                }
            } else {
                if (isOn) {
                    setRemoteLayoutVisible(true)
                    setYwVideoVisible(false)
                    setCameraLabel(View.GONE, "")
                    isLocalShown = true
                } else {
                    setRemoteLayoutVisible(false)
                    isLocalShown = false
                }
            }
        }
        isLocalVideoEnabled = isOn
    }

    // Mirrors setLocalCameraOn for remoteView, with isRemoteEnabled as the previous state and
    // isRemoteReady in place of isLocalShown. When turning off, isRemoteReady stays true only if
    // both flags were already true; turning on always sets it true.
    fun setRemoteVideoEnabled(isEnabled: Boolean) {
        // localView is always hidden first, whatever the branch.
        setRemoteLayoutVisible(false)
        if (isRemoteEnabled) {
            if (isRemoteReady) {
                if (isEnabled) {
                    setCameraLabel(View.GONE, "")
                    isRemoteReady = true
                } else {
                    setRemoteVideoVisible(false)
                    isRemoteReady = true
                    setCameraLabel(View.VISIBLE, "对方未开启摄像头")
                }
            } else {
                if (isEnabled) {
                    setRemoteVideoVisible(true)
                    setYwVideoVisible(false)
                    setCameraLabel(View.GONE, "")
                    isRemoteReady = true
                } else {
                    setRemoteVideoVisible(false)
                    isRemoteReady = false
                    setCameraLabel(View.GONE, "")
                }
            }
        } else {
            if (isRemoteReady) {
                if (isEnabled) {
                    setRemoteVideoVisible(true)
                    setYwVideoVisible(false)
                    setCameraLabel(View.GONE, "")
                    isRemoteReady = true
                } else {
                    setRemoteVideoVisible(false)
                    isRemoteReady = false
                    setCameraLabel(View.VISIBLE, "对方未开启摄像头")
                }
            } else {
                if (isEnabled) {
                    setRemoteVideoVisible(true)
                    setYwVideoVisible(false)
                    setCameraLabel(View.GONE, "")
                    isRemoteReady = true
                } else {
                    isRemoteReady = false
                    setRemoteVideoVisible(false)
                }
            }
        }
        isRemoteEnabled = isEnabled
    }

    // Same shape for ywVideoView: enabling shows it and hides localView (or only clears the label
    // when both flags were true), and disabling hides it. isRemoteSwitched ends false only when
    // isRemoteDisabled was true, isRemoteSwitched was false and isEnabled is false.
    fun setLocalCameraEnabled(isEnabled: Boolean) {
        setRemoteVideoVisible(false)
        if (isRemoteDisabled) {
            if (isRemoteSwitched) {
                if (isEnabled) {
                    setCameraLabel(View.GONE, "")
                    isRemoteSwitched = true
                } else {
                    setYwVideoVisible(false)
                    setCameraLabel(View.VISIBLE, "对方未开启摄像头")
                    isRemoteSwitched = true
                }
            } else {
                if (isEnabled) {
                    setYwVideoVisible(true)
                    setRemoteLayoutVisible(false)
                    isRemoteSwitched = true
                    setCameraLabel(View.GONE, "")
                } else {
                    setYwVideoVisible(false)
                    isRemoteSwitched = false
                }
            }
        } else {
            if (isRemoteSwitched) {
                if (isEnabled) {
                    setYwVideoVisible(true)
                    setRemoteLayoutVisible(false)
                    setCameraLabel(View.GONE, "")
                    isRemoteSwitched = true
                } else {
                    setYwVideoVisible(false)
                    setCameraLabel(View.VISIBLE, "对方未开启摄像头")
                    isRemoteSwitched = true
                }
            } else {
                if (isEnabled) {
                    setYwVideoVisible(true)
                    setRemoteLayoutVisible(false)
                    setCameraLabel(View.GONE, "")
                    isRemoteSwitched = true
                } else {
                    setYwVideoVisible(false)
                    isRemoteSwitched = true
                }
            }
        }
        isRemoteDisabled = isEnabled
        // On disable, the refresh flags are set so that a later refreshVideoState shows localView
        // if it was on show here (isLocalMain = false), and otherwise the remote side with the
        // remote label. Nothing is redrawn until that refresh.
        if (!isEnabled) {
            if (isLocalShown) {
                isLocalMain = false
                isRemoteOn = false
            } else {
                isLocalMain = true
                isRemoteOn = false
            }
            isLocalEnabled = isLocalVideoEnabled
        }
    }

    // Like setLocalCameraEnabled, but remoteView is hidden only in the branches that show
    // ywVideoView, and a disable from an unswitched state also clears the label.
    fun setLocalVideoOn(isOn: Boolean) {
        if (isRemoteDisabled) {
            if (isRemoteSwitched) {
                if (isOn) {
                    setCameraLabel(View.GONE, "")
                    isRemoteSwitched = true
                } else {
                    setYwVideoVisible(false)
                    isRemoteSwitched = true
                    setCameraLabel(View.VISIBLE, "对方未开启摄像头")
                }
            } else {
                if (isOn) {
                    setYwVideoVisible(true)
                    setRemoteVideoVisible(false)
                    isRemoteSwitched = true
                    setCameraLabel(View.GONE, "")
                } else {
                    setYwVideoVisible(false)
                    isRemoteSwitched = false
                    setCameraLabel(View.GONE, "")
                }
            }
        } else {
            if (isRemoteSwitched) {
                if (isOn) {
                    setYwVideoVisible(true)
                    setRemoteVideoVisible(false)
                    setCameraLabel(View.GONE, "")
                    isRemoteSwitched = true
                } else {
                    setYwVideoVisible(false)
                    setCameraLabel(View.VISIBLE, "对方未开启摄像头")
                    isRemoteSwitched = false
                }
            } else {
                if (isOn) {
                    setYwVideoVisible(true)
                    setRemoteVideoVisible(false)
                    setCameraLabel(View.GONE, "")
                    isRemoteSwitched = true
                } else {
                    setYwVideoVisible(false)
                    isRemoteSwitched = false
                }
            }
        }

        isRemoteDisabled = isOn
        // Turning off restores the refresh flags from the remote state: isLocalMain copies
        // isRemoteReady, so refreshVideoState goes back to remoteView only if the remote view was
        // last the one shown.
        if (!isOn) {
            isRemoteOn = isRemoteEnabled
            isLocalMain = isRemoteReady
            isLocalEnabled = false
        }
    }

    private fun initViews(context: Context) {
        // Attaching to this view makes the layout's children direct children here, which is where
        // the synthetic view properties such as switchTv and cameraLabelTv resolve.
        LayoutInflater.from(context).inflate(R.layout.layout_agora_live_video_view_mic_on, this, true)

        // With the default flags this only hides ywVideoView.
        if (isRemoteDisabled) {
            if (isTeacher) {
                setRemoteLayoutVisible(false)
            } else {
                setRemoteVideoVisible(false)
            }
        } else {
            setYwVideoVisible(false)
        }

        // Two modes: on the toggle path, teachers swap between remoteView and ywVideoView and
        // others between localView and ywVideoView; otherwise the tap flips isLocalMain. Both
        // modes restart the bar countdown and log the click.
        switchTv.setOnClickListener {
            if (isRemoteDisabled) {
                if (isTeacher()) {
                    toggleRemoteView()
                } else {
                    toggleLocalView()
                }
                // Removing before sending leaves one pending hide, so each tap restarts the full
                // 5000 ms countdown.
                hideHandler.removeMessages(hideMessageWhat)
                hideHandler.sendEmptyMessageDelayed(hideMessageWhat, 5000)
                BossLogCollector.logWithModule("kcfw_skjm_qhjt_click", "course",sessionID)
            } else {
                // The value is flipped, so each tap swaps the shown view.
                isLocalMain = !isLocalMain
                refreshVideoState()
                hideHandler.removeMessages(hideMessageWhat)
                hideHandler.sendEmptyMessageDelayed(hideMessageWhat, 5000)
                BossLogCollector.logWithModule("kcfw_skjm_qhjt_click", "course",sessionID)
            }

        }

        // Only enters small mode; while the view is already small, the tap does nothing.
        scaleTv.setOnClickListener {
            if (!isLocalFullScreen) {
                isLocalFullScreen = true
                applySmallLayout()
                largeRl.visibility = View.GONE
                smallRl.visibility = View.VISIBLE
                hideHandler.removeMessages(hideMessageWhat)
                hideHandler.sendEmptyMessageDelayed(hideMessageWhat, 5000)
            }
        }

        // Leaves small mode and shows again what the current role and mode select.
        smallRl.setOnClickListener {
            if (isLocalFullScreen) {
                // If the small layout was never built, the current params are cached here, and
                // later applySmallLayout calls reuse them instead of building the 56×42 dp params.
                if (smallLayoutParams == null) {
                    smallLayoutParams = layoutParams as RelativeLayout.LayoutParams
                }
                isLocalFullScreen = false
                largeRl.visibility = View.VISIBLE
                smallRl.visibility = View.GONE
                // The size is restored before the content, so the toggle or refresh below runs at
                // full size with isLocalFullScreen already false, which lets updateCameraLabel
                // show its label.
                restoreLayout()
                if (isTeacher()) {
                    if (isRemoteDisabled) {
                        toggleRemoteView()
                    } else {
                        refreshVideoState()
                    }
                } else {
                    if (isRemoteDisabled) {
                        toggleLocalView()
                    } else {
                        refreshVideoState()
                    }
                }
            }
        }

        // A tap on the surrounding area brings back the bar once it has been hidden, then
        // schedules its hide again.
        outView.setOnClickListener {
            if (bottomOperationRl.visibility != View.VISIBLE) {
                bottomOperationRl.visibility = View.VISIBLE
                hideHandler.sendEmptyMessageDelayed(hideMessageWhat, 5000)
            }
        }

        // Runs one second after construction; the params read at that moment are what
        // restoreLayout puts back.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                originalLayoutParams = layoutParams as RelativeLayout.LayoutParams
            }
        }, 1000)
    }

    // Builds the small params only once. On a density of 2.0: 56×42 dp becomes 112×84 px and the
    // right margin is 26 px. The top margin is 26 px on phones, and 104 + 26 = 130 px where
    // CommonUtils.isPad is true; toInt truncates fractions.
    private fun applySmallLayout() {
        if (smallLayoutParams == null) {
            val width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56f, resources.displayMetrics).toInt()
            val height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42f, resources.displayMetrics).toInt()
            smallLayoutParams = RelativeLayout.LayoutParams(width, height)
            smallLayoutParams!!.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            smallLayoutParams!!.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            smallLayoutParams!!.rightMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13f, resources.displayMetrics).toInt()
            val paddingTop = if (CommonUtils.isPad(context)) {
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52f, resources.displayMetrics).toInt()
            } else {
                0
            }
            smallLayoutParams!!.topMargin = paddingTop + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13f, resources.displayMetrics).toInt()
        }
        // Assigning layoutParams triggers a new layout pass at the small size.
        layoutParams = smallLayoutParams
        operationListener?.onSmallViewVisibilityChanged(true)
    }

    // Changes the container and each direct child together, so a child hidden here is shown again
    // by the next true call.
    private fun setYwVideoVisible(isVisible: Boolean) {
        ywVideoView.children().forEach { it.visibility = if (isVisible) View.VISIBLE else View.GONE }
        ywVideoView.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    private fun setRemoteVideoVisible(isVisible: Boolean) {
        remoteView.children().forEach {
            it.visibility = if (isVisible) View.VISIBLE else View.GONE
        }
        remoteView.visibility = if (isVisible) View.VISIBLE else View.GONE

    }

    // Shows or hides localView and its direct children.
    private fun setRemoteLayoutVisible(visible: Boolean) {
        localView.children().forEach {
            it.visibility = if (visible) View.VISIBLE else View.GONE
        }
        localView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    // Always hides ywVideoView, then shows exactly one of remoteView or localView, or neither with
    // a label. Example: isLocalMain = false and isLocalEnabled = false hides both containers and
    // labels "您未开启摄像头"; in small mode the label stays hidden.
    private fun refreshVideoState() {
        setYwVideoVisible(false)
        if (isLocalMain) {
            if (isRemoteOn) {
                setRemoteVideoVisible(true)
                hideCameraLabel()
            } else {
                setRemoteVideoVisible(false)
                updateCameraLabel(false)
            }
            setRemoteLayoutVisible(false)
        } else {
            if (isLocalEnabled) {
                setRemoteLayoutVisible(true)
                hideCameraLabel()
            } else {
                setRemoteLayoutVisible(false)
                updateCameraLabel(true)
            }
            setRemoteVideoVisible(false)
        }
    }

    // Alternates between localView and ywVideoView; when localView is chosen but
    // isLocalVideoEnabled is false, the label is shown in its place.
    private fun toggleLocalView() {
        if (isRemoteSwitched) {
            setYwVideoVisible(false)
            if (isLocalVideoEnabled) {
                setRemoteLayoutVisible(true)
                setCameraLabel(View.GONE, "")
            } else {
                setRemoteLayoutVisible(false)
                setCameraLabel(View.VISIBLE, "您未开启视频")
            }
            isLocalShown = true
            isRemoteSwitched = false
        } else {
            setRemoteLayoutVisible(false)
            if (isRemoteDisabled) {
                setYwVideoVisible(true)
                setCameraLabel(View.GONE, "")
            } else {
                setYwVideoVisible(false)
                setCameraLabel(View.VISIBLE, "对方未开启视频")
            }
            isLocalShown = false
            isRemoteSwitched = true
        }
        // Keeps refreshVideoState consistent: after showing localView, isLocalMain becomes false,
        // the branch in which the refresh also shows localView.
        isLocalMain = !isLocalShown
    }

    // Same alternation for teachers, between remoteView (gated by isRemoteEnabled) and
    // ywVideoView.
    private fun toggleRemoteView() {
        if (isRemoteSwitched) {
            setYwVideoVisible(false)
            if (isRemoteEnabled) {
                setRemoteVideoVisible(true)
                setCameraLabel(View.GONE, "")
            } else {
                setRemoteVideoVisible(false)
                setCameraLabel(View.VISIBLE, "对方未开启视频")
            }
            isRemoteReady = true
            isRemoteSwitched = false
        } else {
            setRemoteVideoVisible(false)
            if (isRemoteDisabled) {
                setYwVideoVisible(true)
                setCameraLabel(View.GONE, "")
            } else {
                setYwVideoVisible(false)
                setCameraLabel(View.VISIBLE, "对方未开启视频")
            }
            isRemoteReady = false
            isRemoteSwitched = true
        }
        // With remoteView shown, isRemoteReady is true, so isLocalMain becomes true, the branch
        // where refreshVideoState shows remoteView.
        isLocalMain = isRemoteReady
    }

    // For non-teachers it also records isLocalVideoEnabled, which setLocalCameraOn and
    // toggleLocalView read; both roles then redraw through refreshVideoState.
    fun setLocalVideoEnabled(enabled: Boolean) {
        if (!isTeacher) {
            isLocalVideoEnabled = enabled
        }
        setYwVideoVisible(false)
        isLocalEnabled = enabled
        refreshVideoState()
    }

    // Used only by refreshVideoState; the direct setCameraLabel calls do not check small mode.
    private fun updateCameraLabel(isShowLocal: Boolean) {
        if (isLocalFullScreen) {
            cameraLabelTv.visibility = View.GONE
        } else {
            cameraLabelTv.visibility = View.VISIBLE
            cameraLabelTv.text = if (isShowLocal) "您未开启摄像头" else "对方未开启摄像头"
        }
    }

    // Takes a View visibility constant, not a boolean.
    private fun setCameraLabel(isVisible: Int, label: String) {
        cameraLabelTv.visibility = isVisible
        cameraLabelTv.text = label
    }

    private fun hideCameraLabel() {
        cameraLabelTv.visibility = View.GONE
    }

    // The listener gets false even when no original params were saved.
    private fun restoreLayout() {
        originalLayoutParams?.let {
            layoutParams = it
        }
        operationListener?.onSmallViewVisibilityChanged(false)
    }

    // Message code shared by every sender and by hideHandler.
    private val hideMessageWhat: Int = -1

    @SuppressLint("HandlerLeak")
    private val hideHandler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg != null && msg.what == hideMessageWhat) {
                if (bottomOperationRl.visibility == View.VISIBLE) {
                    bottomOperationRl.visibility = View.INVISIBLE
                }
            }
        }
    }

    // Empties both video containers; ywVideoView and all flags are left as they are.
    fun clearVideoViews() {
        localView.removeAllViews()
        remoteView.removeAllViews()
    }

    // The refresh that follows resets the container visibilities from the flags, so the direct
    // assignments above only hold until it runs.
    fun showVideoViews() {
        if (visibility != View.VISIBLE) {
            remoteView.visibility = View.VISIBLE
            localView.visibility = View.VISIBLE
            visibility = View.VISIBLE
        }
        refreshVideoState()
    }

    // Flags stay untouched, so a later showVideoViews redraws the same state.
    fun hideVideoViews() {
        if (visibility == View.VISIBLE) {
            remoteView.visibility = View.GONE
            localView.visibility = View.GONE
            visibility = View.GONE
        }
    }
}
