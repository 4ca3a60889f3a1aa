/*
 * Shows and hides a floating video window for a class session and connects it to the session's RTC
 * video. The window is an AgoraVideoView made on first need, added to the root view along with a
 * DragView, and removed again by releaseVideoView. The local camera render is attached by
 * showVideo and the remote render by showRemoteVideo. updateVideoState records the remote side's
 * state and decides whether to open, update or close the window. shouldOpenVideo makes only the
 * first remote-open update after a reset attach the remote render. Time spent with the window open
 * is added up in totalDuration.
 */
package com.allalix.fudaoagora.corev3.video

import android.util.TypedValue
import android.widget.RelativeLayout
import com.aifudaolib.R
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudao.v3.rtc.YxRTC
import com.allalix.fudaoagora.corev3.FDClientLogApiImpl
import com.allalix.fudaoagora.corev3.fudao.FudaoActivity
import com.allalix.fudaoagora.corev3.fudao.view.DragView
import com.allalix.fudaoagora.corev3.fudao.view.FudaoRootView
import com.allalix.utils.CommonUtils
import timber.log.Timber

class AgoraVideoHelper(private val activity: FudaoActivity, private val sessionId: String) : AgoraVideoView.OnVideoOperationListener {
    private val rtcVideo: YxRTC.Video = activity.classSession.videoRtc
    private var videoView: AgoraVideoView? = null
    private var dragView: DragView? = null
    /**
     * Set when the window is created and reset to 0 on release; 0 means no interval is open, so
     * each interval is counted only once.
     */
    private var videoStartTime = 0L
    internal var totalDuration = 0L
    private var isRemoteVideoOpen = false
    private var remoteUid: Int = 0
    /**
     * Cleared once updateVideoState has attached a remote render. It is set to true again by
     * closeVideo and markSetupPending, so the next remote-open update builds the remote render
     * again.
     */
    private var shouldOpenVideo = true

    /**
     * Does nothing if the window exists. Size is 210x140 dp on phones and 300x200 dp on pads,
     * pinned top-right; only a teacher on a pad also gets a 52 dp top margin.
     */
    private fun initVideoView() {
        if (videoView == null) {
            videoView = AgoraVideoView(this.activity).apply {
                sessionID = this@AgoraVideoHelper.sessionId
                val displayMetrics = resources.displayMetrics
                var width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 210f, displayMetrics).toInt()
                var height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140f, displayMetrics).toInt()
                var top = 0
                if (CommonUtils.isPad(context)) {
                    width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300f, displayMetrics).toInt()
                    height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200f, displayMetrics).toInt()
                    if (this@AgoraVideoHelper.activity.isTeacher) {
                        top = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52f, displayMetrics).toInt()
                    }
                }
                val lp = RelativeLayout.LayoutParams(width, height)
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                lp.topMargin = top
                layoutParams = lp
            }
            videoView?.apply {
                isClickable = true
                setOnVideoOperationListener(this@AgoraVideoHelper)
            }
            val view = videoView!!
            // If the view already has a parent, it returns before the drag view is added, the
            // toggle is logged and videoStartTime is set.
            if (view.parent != null) return
            activity.findViewById<FudaoRootView>(R.id.rootView).addView(view)
            val dragView = DragView().apply {
                setView(view)
            }
            this.dragView = dragView
            activity.findViewById<FudaoRootView>(R.id.rootView).addDragView(dragView)
            FDClientLogApiImpl.logClassGToggle(true)
            this.videoStartTime = System.currentTimeMillis()
        }
    }

    /**
     * Clears the render views, detaches the drag view and window, and adds the open interval to
     * totalDuration; for example, with a start of 10000 ms and a release at 70000 ms, 60000 is
     * added.
     */
    private fun releaseVideoView() {
        videoView?.clearViews()
        this.activity.findViewById<FudaoRootView>(R.id.rootView).removeDragView(dragView)
        this.activity.findViewById<FudaoRootView>(R.id.rootView).removeView(videoView)
        dragView = null
        videoView = null
        FDClientLogApiImpl.logClassGToggle(false)
        if (videoStartTime != 0L) {
            totalDuration += System.currentTimeMillis() - videoStartTime
            videoStartTime = 0L
        }
    }

    override fun onSwitchClicked(isOpen: Boolean) {
        rtcVideo.setLocalEnabled(isOpen)
    }

    /**
     * Turns the local camera off only if the RTC video is open. If the remote side is not sending
     * either, the whole window closes.
     */
    fun stopLocalVideo() {
        if (rtcVideo.isOpen()) {
            rtcVideo.setLocalEnabled(false)
            // The view change is posted to the UI thread because this method may be called from
            // another thread.
            activity.runOnUiThread { videoView?.setRemoteEnabled(false) }
        }
        if (!isRemoteVideoOpen) {
            closeVideo()
        }
    }

    fun getTotalDuration(): Long {
        return totalDuration
    }

    fun hideVideoView() {
        videoView?.hideVideoViews()
    }

    /**
     * True only when the RTC video is open and the activity's own video flag is also set.
     */
    fun isVideoShowing(): Boolean {
        return rtcVideo.isOpen() && activity.isVideoOpen
    }

    /**
     * Opens the RTC video and local camera, then swaps the local render into the window. If remote
     * video is already known to be on, it also attaches the remote render and moves the view to
     * its scaled pane.
     */
    fun showVideo() {
        initVideoView()
        videoView?.apply {
            rtcVideo.open()
            rtcVideo.setLocalEnabled(true)
            val local = rtcVideo.createLocalView(this@AgoraVideoHelper.activity)
            if (this.localView.childCount > 0) {
                this.localView.removeAllViews()
            }
            this.localView.addView(local.view)
            this.setRemoteEnabled(true)

            if (isRemoteVideoOpen) {
                val remoteCanvas = rtcVideo.createRemoteView(this@AgoraVideoHelper.activity, remoteUid)
                if (this.remoteView.childCount > 0) {
                    this.remoteView.removeAllViews()
                }
                this.remoteView.addView(remoteCanvas.view)
                enterScaledMode()
            }
            Timber.d("self open video uid ${this@AgoraVideoHelper.activity.classSession.roomInfo.getUid()}")
        }
    }

    fun markSetupPending() {
        shouldOpenVideo = true
    }

    fun showVideoView() {
        videoView?.showVideoViews()
    }

    override fun onCloseClicked() {
        closeVideo()
    }

    fun closeVideo() {
        shouldOpenVideo = true
        rtcVideo.close()
        if (videoView != null) {
            releaseVideoView()
        }
    }

    fun setTotalDuration(totalDuration: Long) {
        this.totalDuration = totalDuration
    }

    /**
     * The state is stored before any branch, so stopLocalVideo and showVideo see the latest remote
     * flag and uid.
     */
    fun updateVideoState(isRemoteVideoOpen: Boolean, remoteUid: Int) {
        this.isRemoteVideoOpen = isRemoteVideoOpen
        this.remoteUid = remoteUid
        // The window closes only when neither side has video on.
        if (!activity.isVideoOpen && !isRemoteVideoOpen) {
            closeVideo()
            return
        }
        if (shouldOpenVideo) {
            if (isRemoteVideoOpen) {
                if (!rtcVideo.isOpen()) {
                    rtcVideo.open()
                }
                showRemoteVideo(remoteUid)
                shouldOpenVideo = false
            } else {
                // The remote side is off in this branch, so false is passed, and the scaled pane
                // shows the other-side camera-off label instead of the remote render.
                activity.runOnUiThread { videoView?.setLargeLocal(isRemoteVideoOpen) }
            }
        } else {
            activity.runOnUiThread { videoView?.setLargeLocal(isRemoteVideoOpen) }
        }
    }

    /**
     * Creates the window if needed, replaces any old remote render with one for uid, and switches
     * the view to the remote pane.
     */
    private fun showRemoteVideo(uid: Int) {
        initVideoView()
        videoView?.apply {
            val remoteCanvas = rtcVideo.createRemoteView(this@AgoraVideoHelper.activity, uid)
            if (this.remoteView.childCount > 0) {
                this.remoteView.removeAllViews()
            }
            this.remoteView.addView(remoteCanvas.view)
            enterScaledMode()
            Timber.d("self remote video uid $uid")
        }
    }

    /**
     * The view calls this with true when it shrinks to its small layout and false when it
     * restores, so remote quality follows window size; each case logs its own event.
     */
    override fun onChangeClicked(isSmall: Boolean) {
        rtcVideo.setRemoteQuality(isSmall)
        FDClientLogApiImpl.logClassKToggle(isSmall)
        if (isSmall) {
            BossLogCollector.logWithModule("kcfw_skjm_spckzxh_click", "course", sessionId)
        } else {
            BossLogCollector.logWithModule("kcfw_skjm_spckzdh_click", "course", sessionId)
        }
    }
}
