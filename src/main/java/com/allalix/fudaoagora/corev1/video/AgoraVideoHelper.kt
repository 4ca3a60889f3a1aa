/*
 * Manages the floating video window of a class session. It lazily creates an AgoraVideoView in the
 * top-right corner of the root view, attaches local and remote render canvases from the session's
 * video object, and tears everything down on stop. updateVideoState is the entry point for changes
 * on the remote side. pendingStart makes sure the remote canvas is attached once per start, and
 * stopVideo or resetPendingStart re-arm it. The helper also reacts to the view's callbacks and
 * adds up, in totalOpenTime, how long the window stays open.
 */
package com.allalix.fudaoagora.corev1.video

import android.util.TypedValue
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.aifudaolib.R
import com.allalix.fudao.bosslog.BossLogCollector
import com.allalix.fudao.eaterEgg.CommonUtils
import com.allalix.fudaoagora.corev1.FDClientLogApiImpl
import com.allalix.fudaoagora.corev1.fudao.FudaoActivity
import com.allalix.fudaoagora.corev1.fudao.view.DragView
import com.allalix.fudaoagora.corev1.fudao.view.FudaoRootView
import timber.log.Timber

/**
 * 视频通话逻辑
 */
internal class AgoraVideoHelper(private val activity: FudaoActivity, private val sessionId: String) :
        AgoraVideoView.OnVideoOperationListener {
    /**
     * Session video object; every enable, disable, canvas creation and minimize call goes through
     * it.
     */
    private val rtcVideo = activity.classSession.video()
    /**
     * True until updateVideoState has attached a remote canvas. While it is true, the next update
     * with the remote side enabled attaches the canvas; all other updates only refresh the view's
     * remote flag.
     */
    private var pendingStart = true

    /**
     * Last remote state passed to updateVideoState. showLocalVideo reads both values to attach the
     * remote canvas too, and stopRemoteVideo reads the flag to decide whether to stop everything.
     */
    private var remoteVideoEnabled = false
    private var remoteUid = 0

    /**
     * Example: with local video closed and the remote side disabled, everything stops. With the
     * remote side enabled and pendingStart true, the engine is enabled if needed, the remote
     * canvas is attached and pendingStart is cleared. Every other case only posts the flag to the
     * view on the UI thread.
     */
    fun updateVideoState(remoteVideoEnabled: Boolean, remoteUid: Int) {
        this.remoteVideoEnabled = remoteVideoEnabled
        this.remoteUid = remoteUid

        if (!activity.isVideoOpen() && !remoteVideoEnabled) {
            stopVideo()
            return
        }

        if (pendingStart) {
            if (remoteVideoEnabled) {
                if (!rtcVideo.isEnabled()) {
                    rtcVideo.enable()
                }
                showRemoteVideo(remoteUid)
                pendingStart = false
            } else {
                activity.runOnUiThread {
                    videoView?.setRemoteEnabled(remoteVideoEnabled)
                }

            }
        } else {
            activity.runOnUiThread {
                videoView?.setRemoteEnabled(remoteVideoEnabled)
            }
        }
    }

    fun isVideoActive() = rtcVideo.isEnabled() && activity.isVideoOpen()


    /**
     * ensureVideoView must run first so the container exists. The local canvas replaces any
     * earlier child. If the remote side is already enabled, its canvas is attached as well and
     * activateRemote switches the window to show it.
     */
    fun showLocalVideo() {
        ensureVideoView()
        videoView?.let {
            rtcVideo.enable()
            rtcVideo.enableLocalVideo(true)
            val localRender = rtcVideo.createLocalCanvas(activity)
            it.findViewById<FrameLayout>(R.id.localView).run {
                if (childCount > 0) {
                    removeAllViews()
                }
                addView(localRender.view)
            }
            videoView?.setLocalEnabled(true)

            if (remoteVideoEnabled) {
                val surface = rtcVideo.createRemoteCanvas(activity, remoteUid)
                it.findViewById<FrameLayout>(R.id.remoteView).run {
                    if (childCount > 0) {
                        removeAllViews()
                    }

                    addView(surface.view)
                }
                it.activateRemote()
            }
            Timber.a("self open video uid ${activity.classSession.selfUser().uid()}")
        }
    }

    /**
     * Replaces any existing remote child with a fresh canvas for the given uid, then selects the
     * remote frame.
     */
    private fun showRemoteVideo(remoteUid: Int) {
        ensureVideoView()
        videoView?.let {
            val surface = rtcVideo.createRemoteCanvas(activity, remoteUid)
            it.findViewById<FrameLayout>(R.id.remoteView).run {
                if (childCount > 0) {
                    removeAllViews()
                }
                addView(surface.view)
            }
            it.activateRemote()
            Timber.a("self remote video uid $remoteUid")
        }
    }

    private var videoView: AgoraVideoView? = null
    private var dragView: DragView? = null

    /**
     * Time the current window was created, or 0 while none is open; totalOpenTime sums the open
     * spans in milliseconds.
     */
    private var openedAt = 0L
    var totalOpenTime = 0L

    /**
     * Creates and attaches the window only once, and later calls return right away. As a result,
     * openedAt marks the first creation after each release.
     */
    private fun ensureVideoView() {
        if (videoView != null) {
            return
        }

        videoView = AgoraVideoView(activity).apply {
            sessionID = this@AgoraVideoHelper.sessionId

            // The default size is 210x140 dp. Tablets use 300x200 dp, and on a tablet a teacher's
            // window is pushed 52 dp down from the top.
            var width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 210f, resources.displayMetrics).toInt()
            var height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140f, resources.displayMetrics).toInt()

            var margin = 0
            if (CommonUtils.isTablet(context)) {
                width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300f, resources.displayMetrics).toInt()
                height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200f, resources.displayMetrics).toInt()
                if (activity.isTeacher()) {
                    margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52f, resources.displayMetrics).toInt()
                }
            }
            layoutParams = RelativeLayout.LayoutParams(width, height).apply {
                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                addRule(RelativeLayout.ALIGN_PARENT_TOP)
                topMargin = margin
            }
        }

        videoView?.run {
            isClickable = true
            setOnVideoOperationListener(this@AgoraVideoHelper)
        }


        videoView?.let {
            // This return leaves ensureVideoView itself, so the opened flag and the start time are
            // skipped.
            if (it.parent != null) {
                return
            }
            activity.findViewById<FudaoRootView>(R.id.rootView).addView(it)
            dragView = DragView().apply {
                setView(it)
            }.also { dragView -> activity.findViewById<FudaoRootView>(R.id.rootView).addDragView(dragView) }
        }
        FDClientLogApiImpl.setVideoOpened(true)

        openedAt = System.currentTimeMillis()
    }

    /**
     * Example: a window opened at 1000 ms and released at 61000 ms adds 60000 ms to totalOpenTime.
     * The openedAt check avoids adding the full clock value when no start was recorded.
     */
    private fun releaseVideoView() {
        videoView?.clearViews()
        activity.findViewById<FudaoRootView>(R.id.rootView).removeDragView(dragView)
        activity.findViewById<FudaoRootView>(R.id.rootView).removeView(videoView)
        dragView = null
        videoView = null

        FDClientLogApiImpl.setVideoOpened(false)

        if (openedAt != 0L) {
            totalOpenTime += System.currentTimeMillis() - openedAt
            openedAt = 0L
        }
    }


    fun showVideo() {
        videoView?.showVideo()
    }

    fun hideVideo() {
        videoView?.hideVideo()
    }

    /**
     * Hiding the window from its own controls is treated as a full stop.
     */
    override fun onVideoHidden() {
        stopVideo()
    }

    override fun onCameraToggled(enabled: Boolean) {
        rtcVideo.enableLocalVideo(enabled)
    }

    /**
     * enabled is true when the view enters its small layout and false when it returns to full
     * size; each change is logged with the session id.
     */
    override fun onSizeToggled(enabled: Boolean) {
        rtcVideo.setMinimized(enabled)
        FDClientLogApiImpl.setVideoMinimized(enabled)
        if (enabled) {
            BossLogCollector.logEvent("kcfw_skjm_spckzxh_click", "course", sessionId)
        } else {
            BossLogCollector.logEvent("kcfw_skjm_spckzdh_click", "course", sessionId)
        }
    }

    /**
     * Re-arms pendingStart so that a later remote-enabled update attaches the remote canvas again.
     * It then disables the engine and removes the window if one exists.
     */
    fun stopVideo() {
        pendingStart = true
        rtcVideo.disable()
        videoView?.let {
            releaseVideoView()
        }
    }

    /**
     * Turns off local capture if the engine is on and clears the view's local flag. When the
     * remote side is not sending either, the whole video is stopped.
     */
    fun stopRemoteVideo() {
        if (rtcVideo.isEnabled()) {

            rtcVideo.enableLocalVideo(false)
            activity.runOnUiThread {
                videoView?.setLocalEnabled(false)
            }
        }
        if (!remoteVideoEnabled) {
            stopVideo()
        }
    }

    fun resetPendingStart() {
        pendingStart = true
    }
}
