/*
 * Manages the floating video window of a class session. It builds one draggable video view over
 * the activity's root view on demand and fills it with local and remote surfaces from the
 * session's RTC video. It also tears the window down again. setVideoOpen reacts to the remote
 * side's switch and uid, openVideo starts the local view, and the window's buttons call back
 * through OnVideoOperationListener. pendingOpen makes only the first remote open build the remote
 * surface, and later switches just toggle the existing view. videoEnabled and remoteUid keep the
 * last remote state so that openVideo can attach the remote surface as well.
 */
package com.allalix.fudaoagora.video

import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.util.TypedValue

import com.aifudaolib.R
import com.allalix.fudao.bosslog.BossLogCollector
import com.allalix.fudao.eaterEgg.CommonUtils
import com.allalix.fudaoagora.core.FDClientLogApiImpl
import com.allalix.fudaoagora.core.fudao.FudaoActivity
import com.allalix.fudaoagora.core.fudao.view.DragView
import com.allalix.fudaoagora.core.fudao.view.FudaoRootView

import timber.log.Timber

class AgoraVideoHelper2(private val activity: FudaoActivity, private val sessionId: String) : AgoraVideoView2.OnVideoOperationListener {
    private var videoView: AgoraVideoView2? = null
    private var dragView: DragView? = null
    /**
     * Last remote switch state given to setVideoOpen; openVideo and restoreVideo read it.
     */
    private var videoEnabled: Boolean = false

    private var remoteUid: Int = 0
    /**
     * True until a remote open has built the remote surface; stopVideo and resetPending set it
     * back to true.
     */
    private var pendingOpen = true

    private val rtcVideo = activity.getClassSession().getVideo()

    /**
     * Stores the state and uid first, so openVideo and restoreVideo see them even when this method
     * returns early.
     */
    fun setVideoOpen(open: Boolean, uid: Int) {
        videoEnabled = open
        remoteUid = uid
        //开关打开但自己并未开启
        if (open && !activity.getVideoEnable() && !activity.isVideoOpen()) {
            return
        }
        //自己未开启视频且开关关闭
        if (!activity.isVideoOpen() && !open) {
            stopVideo()
            return
        }
        // Only the first open after re-arming starts RTC video and builds the remote surface;
        // closes, and opens after that, only toggle the existing view.
        if (pendingOpen) {
            if (open) {
                if (!rtcVideo.isStarted()) rtcVideo.start()
                // View work goes through runOnUiThread, which runs it at once when already on the
                // UI thread and posts it otherwise.
                activity.runOnUiThread {
                    showRemoteVideo(uid)
                }
                pendingOpen = false
            } else {
                activity.runOnUiThread {
                    videoView?.setRemoteVideoOpen(open)
                }
            }
        } else {
            activity.runOnUiThread {
                videoView?.setRemoteVideoOpen(open)
            }
        }
    }

    /**
     * Active needs both the RTC video to be started and the activity to report video open.
     */
    fun isVideoActive(): Boolean{
        return rtcVideo.isStarted() && activity.isVideoOpen()
    }

    /**
     * Builds the window if it is missing, starts RTC video with the local camera on, and attaches
     * the remote surface too when the last remote state was open.
     */
    fun openVideo() {
        createVideoView()

        videoView?.let {
            rtcVideo.start()
            rtcVideo.enableLocalVideo(true)
            val localSurfaceView = rtcVideo.setupLocalVideo(activity)
            val localViewContainer = it.findViewById<FrameLayout>(R.id.localView)
            // Clearing the container first leaves a single surface in it when openVideo runs
            // again.
            if (localViewContainer.childCount > 0) {
                localViewContainer.removeAllViews()
            }
            localViewContainer.addView(localSurfaceView.view)
            videoView?.setLocalVideoEnabled(true)

            if (videoEnabled) {
                val videoSurfaceView = rtcVideo.setupRemoteVideo(activity, remoteUid)

                val videoViewContainer = it.findViewById<FrameLayout>(R.id.remoteView)
                if (videoViewContainer.childCount > 0) {
                    videoViewContainer.removeAllViews()
                }
                videoViewContainer.addView(videoSurfaceView.view)
                it.showRemoteView()
            }
            Timber.a("self open video uid ${activity.getClassSession().getLocalUser().getUid()}")
        }
    }

    /**
     * Performs the same container replacement as openVideo, but only for the remote surface of the
     * given uid.
     */
    private fun showRemoteVideo(uid: Int) {
        createVideoView()
        videoView?.let {
            val remoteSurfaceView = rtcVideo.setupRemoteVideo(activity, uid)

            val remoteViewContainer = it.findViewById<FrameLayout>(R.id.remoteView)
            if (remoteViewContainer.childCount > 0) {
                remoteViewContainer.removeAllViews()
            }
            remoteViewContainer?.addView(remoteSurfaceView.view)
            it.showRemoteView()

            Timber.a("self remote video uid ${uid}")
        }
    }

    /**
     * Runs only when no view exists. It sizes the view to 210x140 dp, or on phones to 300x200 dp
     * with a 52 dp top margin for teachers, and pins it to the top right.
     */
    private fun createVideoView() {
        if (videoView == null) {
            videoView = AgoraVideoView2(activity)
            videoView!!.setSessionID(sessionId)
            var videoWidth =
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 210f, videoView!!.getResources().getDisplayMetrics()).toInt()
            var videoHeight =
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140f, videoView!!.getResources().getDisplayMetrics()).toInt()
            var topMargin = 0
            if (CommonUtils.isPhone(videoView!!.getContext())) {
                videoWidth =
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300f, videoView!!.getResources().getDisplayMetrics()).toInt()
                videoHeight =
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200f, videoView!!.getResources().getDisplayMetrics()).toInt()
                if (activity.isTeacher()) {
                    topMargin =
                            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52f, videoView!!.getResources().getDisplayMetrics()).toInt()
                }
            }
            val layoutParams = RelativeLayout.LayoutParams(videoWidth, videoHeight)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            layoutParams.topMargin = topMargin
            videoView!!.setLayoutParams(layoutParams)
            videoView!!.setClickable(true)
            videoView!!.setOnVideoOperationListener(this)
            // The parent check keeps the view and its DragView from being added to the root view
            // twice.
            if (videoView!!.getParent() == null) {
                val rootView = activity.findViewById<FudaoRootView>(R.id.rootView)
                rootView.addView(videoView)
                dragView = DragView()
                dragView!!.attach(videoView)
                activity.findViewById<FudaoRootView>(R.id.rootView).addDragView(dragView!!)

                // This shown flag is set on attach and cleared again in removeVideoView.
                FDClientLogApiImpl.setVideoShown(true)
            }
        }
    }

    /**
     * Releases and detaches the view and its DragView, then nulls both so the next createVideoView
     * builds a fresh window.
     */
    private fun removeVideoView() {
        videoView?.release()
        val rootView = activity.findViewById<FudaoRootView>(R.id.rootView)
        rootView.removeDragView(dragView)
        rootView.removeView(videoView)
        dragView = null
        videoView = null

        FDClientLogApiImpl.setVideoShown(false)
    }

    fun pauseView() {
        videoView?.pause()
    }

    fun resumeView() {
        videoView?.resume()
    }

    override fun onCloseVideo() {
        stopVideo()
    }

    override fun onLocalVideoEnabled(on: Boolean) {
        rtcVideo.enableLocalVideo(on)
    }

    /**
     * Passes the minimise state to RTC video and the log flag, then records a separate click event
     * for minimise and for restore.
     */
    override fun onMinimize(on: Boolean) {
        rtcVideo.setMinimized(on)

        FDClientLogApiImpl.setVideoMinimized(on)

        if (on) {
            BossLogCollector.collect("kcfw_skjm_spckzxh_click", "course", sessionId)
        } else {
            BossLogCollector.collect("kcfw_skjm_spckzdh_click", "course", sessionId)
        }

    }

    /**
     * Re-arms pendingOpen, stops RTC video and removes the window; it is reached from the close
     * button, from setVideoOpen when both sides are off, and from restoreVideo.
     */
    fun stopVideo() {
        pendingOpen = true
        rtcVideo.stop()
        removeVideoView()
    }

    /**
     * If RTC video is running, turns the local camera off and updates the view's local state, then
     * closes everything unless the last remote state was open.
     */
    fun restoreVideo() {
        if(rtcVideo.isStarted()) {
            rtcVideo.enableLocalVideo(false)
            activity.runOnUiThread {
                videoView?.setLocalVideoEnabled(false)
            }
        }

        if (!videoEnabled) {
            stopVideo()
        }
    }

    /**
     * Re-arms the first-open path without touching the view or the RTC video.
     */
    fun resetPending(){
        pendingOpen = true
    }



}
