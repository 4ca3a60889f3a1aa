/*
 * Manages the floating video window for a class session. It builds an AgoraVideoView on demand,
 * pins it to the top-right of the activity's root view with a DragView, and puts the session
 * engine's local and remote camera feeds into it. openVideo and setRemoteState both reach
 * createView, so whichever side turns video on first creates the window; closeVideo removes it
 * through releaseView. pendingUpdate makes the first remote enable after a reset attach the remote
 * feed, while later changes only pass a flag to the view. The helper also listens for the view's
 * operations and adds up how long the window is on screen in totalTime.
 */
package com.allalix.fudaoagora.corev4.video

import android.util.TypedValue
import android.widget.RelativeLayout
import com.aifudaolib.R
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudao.v4.rtc.YxRTC
import com.allalix.fudaoagora.corev4.FDClientLogApiImpl
import com.allalix.fudaoagora.corev4.fudao.FudaoActivity
import com.allalix.fudaoagora.corev4.fudao.view.DragView
import com.allalix.fudaoagora.corev4.fudao.view.FudaoRootView
import com.allalix.utils.CommonUtils
import timber.log.Timber

/**
 * Each instance is tied to one activity and one session id, which is passed on to the view and to
 * click logs.
 */
class AgoraVideoHelper constructor(private val fudaoActivity: FudaoActivity, private val sessionId: String) :
    AgoraVideoView.OnVideoOperationListener {

    private var videoView: AgoraVideoView? = null
    private var dragView: DragView? = null

    /**
     * startTime is nonzero only while a window built by createView is attached; releaseView adds
     * the elapsed span to totalTime and sets it back to zero.
     */
    private var startTime = 0L
    private var totalTime = 0L

    /**
     * 对方视频开关
     */
    private var remoteEnabled = false
    /**
     * Kept so openVideo can attach the remote feed again when the window is rebuilt after the
     * other side already enabled video.
     */
    private var remoteUid = 0

    /**
     * 是否等待对方开启视频
     */
    private var pendingUpdate = true

    /**
     * Read once at construction, so every call uses the engine the session held at that moment.
     */
    private val rtcVideo: YxRTC.Video = fudaoActivity.classSession.videoEngine

    /**
     * 创建视频展示view
     */
    private fun createView() {
        // Does nothing when a window already exists, so repeated calls from openVideo and
        // showRemoteVideo reuse it and do not restart startTime.
        if (videoView == null) {
            videoView = AgoraVideoView(fudaoActivity).apply {
                sessionID = this@AgoraVideoHelper.sessionId
                // Phones get a 210x140 dp window; tablets get 300x200 dp, and for teachers the
                // window is moved 52 dp down. At density 2.0 a phone window is 420x280 px.
                var width = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 210f,
                        resources.displayMetrics
                ).toInt()
                var height = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 140f,
                        resources.displayMetrics
                ).toInt()
                var margin = 0
                if (CommonUtils.isTablet(context)) {
                    width = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 300f,
                            resources.displayMetrics
                    ).toInt()
                    height = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 200f,
                            resources.displayMetrics
                    ).toInt()
                    if (fudaoActivity.isTeacher()) {
                        margin = TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 52f,
                                resources.displayMetrics
                        ).toInt()
                    }
                }
                layoutParams = RelativeLayout.LayoutParams(
                        width,
                        height
                ).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    topMargin = margin
                }
            }
            videoView?.isClickable = true
            videoView?.setOnVideoOperationListener(this)
            if (videoView?.parent != null) {
                return
            }
            // The window and its DragView are both registered with the root view, and releaseView
            // removes both.
            fudaoActivity.findViewById<FudaoRootView>(R.id.rootView).addView(videoView)
            dragView = DragView().apply {
                setView(videoView)
            }
            fudaoActivity.findViewById<FudaoRootView>(R.id.rootView).addDragView(dragView)
            FDClientLogApiImpl.localVideoSwitchStatus(true)
            startTime = System.currentTimeMillis()
        }
    }

    /**
     * 释放资源占用
     */
    private fun releaseView() {
        // The feed surfaces are detached first, then the drag helper and the window are removed
        // from the root.
        videoView?.clearViews()
        fudaoActivity.findViewById<FudaoRootView>(R.id.rootView).removeDragView(dragView)
        fudaoActivity.findViewById<FudaoRootView>(R.id.rootView).removeView(videoView)

        dragView = null
        videoView = null
        FDClientLogApiImpl.localVideoSwitchStatus(false)
        // Example: a window shown from 10,000 ms to 70,000 ms adds 60,000 ms to totalTime. The
        // zero check stops a second release from adding the span again.
        if (startTime != 0L) {
            totalTime += System.currentTimeMillis() - startTime
            startTime = 0L
        }
    }

    override fun onVideoToggled(enabled: Boolean) {
        rtcVideo.enableLocalVideo(enabled)
    }

    /**
     * View updates are posted through runOnUiThread. The window stays up while the remote side
     * still sends video and closes only when remoteEnabled is false.
     */
    fun stopLocalVideo() {
        if (rtcVideo.isOpen()) {
            rtcVideo.enableLocalVideo(false)
            fudaoActivity.runOnUiThread {
                videoView?.setLocalEnabled(false)
            }
        }
        if (!remoteEnabled) {
            fudaoActivity.runOnUiThread {
                closeVideo()
            }
        }
    }

    /**
     * setTotalTime overwrites this value, including any spans already added by releaseView.
     */
    fun getTotalTime(): Long = totalTime

    fun hideView() {
        videoView?.hideAll()
    }

    /**
     * True only when the engine is open and the activity also marks video as open.
     */
    fun isVideoShowing(): Boolean = rtcVideo.isOpen() && fudaoActivity.isVideoOpen

    /**
     * The order matters: the window must exist before the engine's local canvas goes into
     * localView. Any earlier child is removed so the container holds only one surface.
     */
    fun openVideo() {
        createView()
        videoView?.let {
            rtcVideo.open()
            rtcVideo.enableLocalVideo(true)
            val canvas = rtcVideo.setupLocalView(fudaoActivity)
            it.localView.apply {
                if (childCount > 0)
                    removeAllViews()
                addView(canvas.view)
            }
            videoView?.setLocalEnabled(true)

            // If the other side enabled video earlier, its feed is attached as well and the window
            // switches to the remote-focused large mode.
            if (remoteEnabled) {
                val remoteCanvas = rtcVideo.setupRemoteView(fudaoActivity, remoteUid)
                it.remoteView.apply {
                    if (childCount > 0)
                        removeAllViews()
                    addView(remoteCanvas.view)
                }
                it.enterLargeMode()
            }
            Timber.d("self open video uid ${fudaoActivity.classSession.roomInfo.uid}")
        }
    }

    /**
     * Makes the next setRemoteState(true, ...) attach the remote feed again instead of only
     * passing the flag.
     */
    fun resetPending() {
        pendingUpdate = true
    }

    fun showView() {
        videoView?.showAll()
    }

    fun closeVideo() {
        // Resetting pendingUpdate first means the next remote enable creates the window again.
        pendingUpdate = true
        rtcVideo.close()
        if (videoView != null) {
            releaseView()
        }
    }

    fun setTotalTime(time: Long) {
        totalTime = time
    }

    /**
     * Example: with local video closed and enabled false, the whole window closes. With
     * pendingUpdate true and enabled true, the engine opens if needed, the remote feed is attached
     * and pendingUpdate is cleared. Later calls only pass the flag to the view on the UI thread.
     */
    fun setRemoteState(enabled: Boolean, uid: Int) {
        remoteEnabled = enabled
        remoteUid = uid
        if (!fudaoActivity.isVideoOpen && !remoteEnabled) {
            closeVideo()
            return
        }
        if (pendingUpdate) {
            if (enabled) {
                if (!rtcVideo.isOpen()) {
                    rtcVideo.open()
                }
                showRemoteVideo(uid)
                pendingUpdate = false
                return
            } else {
                fudaoActivity.runOnUiThread {
                    videoView?.setRemoteEnabled(enabled)
                }
                return
            }
        } else {
            fudaoActivity.runOnUiThread {
                videoView?.setRemoteEnabled(enabled)
            }
        }
    }

    /**
     * Builds the window if needed, replaces any existing remote surface with a fresh canvas for
     * remoteUid, then switches to large mode.
     */
    private fun showRemoteVideo(remoteUid: Int) {
        createView()
        videoView?.let {
            val remoteCanvas = rtcVideo.setupRemoteView(fudaoActivity, remoteUid)
            it.remoteView.apply {
                if (childCount > 0)
                    removeAllViews()
                addView(remoteCanvas.view)
            }
            it.enterLargeMode()
            Timber.d("self remote video uid $remoteUid")
        }
    }

    override fun onCloseClicked() {
        closeVideo()
    }

    /**
     * enabled is true when the view shrinks to its mini layout and false when it is restored. The
     * remote quality flag is set to the opposite, and one of two click events is logged.
     */
    override fun onCameraToggled(enabled: Boolean) {
        rtcVideo.setRemoteVideoQuality(!enabled)
        FDClientLogApiImpl.videoWindowScaleStatus(enabled)
        if (enabled) {
            BossLogCollector.logWithModule("kcfw_skjm_spckzxh_click", "course", sessionId)
        } else {
            BossLogCollector.logWithModule("kcfw_skjm_spckzdh_click", "course", sessionId)
        }
    }

}
