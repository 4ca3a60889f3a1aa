/*
 * Manages a floating video window inside FudaoActivity's root view. It builds an AgoraVideoView on
 * demand, attaches it with a DragView, fills its local and remote containers with views taken from
 * the YxRTC.Video instance, and removes everything when video stops. setRemoteVideo and showVideos
 * trigger creation, while stopVideo and destroyVideoView remove the window and add its attached
 * time to openDuration. The idle flag, shared by setRemoteVideo, stopVideo and reset, means a
 * remote stream is freshly shown once per non-idle period, and later calls only toggle the remote
 * camera state. The helper also receives the view's button callbacks as its
 * OnVideoOperationListener.
 */
package com.allalix.fudaoagora.core.video

import android.util.TypedValue
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.aifudaolib.R
import com.allalix.fudao.bosslog.BossLogCollector
import com.allalix.fudao.eaterEgg.CommonUtils
import com.allalix.fudao.rtc.YxRTC
import com.allalix.fudaoagora.core.FDClientLogApiImpl
import com.allalix.fudaoagora.core.fudao.FudaoActivity
import com.allalix.fudaoagora.core.fudao.view.DragView
import com.allalix.fudaoagora.core.fudao.view.FudaoRootView
import timber.log.Timber

/**
 * Holds at most one video window at a time; videoView and dragView are both null whenever no
 * window is attached.
 */
class AgoraVideoHelper(private val activity: FudaoActivity, private val sessionId: String) : AgoraVideoView.OnVideoOperationListener {
    private var videoView: AgoraVideoView? = null
    private var dragView: DragView? = null
    /**
     * Zero means no open period is being timed; it is set when the view is attached and cleared
     * when it is destroyed.
     */
    private var openStartTime: Long = 0L
    /**
     * Accumulates over every open and close cycle and is never reset here, e.g. windows open for
     * 3000 ms and then 2000 ms give 5000.
     */
    var openDuration: Long = 0L// ms
    /**
     * Remembered so a later showVideos can also attach the remote view for remoteUid.
     */
    private var remoteVideoOpen: Boolean = false
    private var remoteUid: Int = 0
    private val rtcVideo: YxRTC.Video = activity.classSession.a()
    /**
     * True until setRemoteVideo shows a remote stream; stopVideo and reset set it back to true.
     */
    private var idle: Boolean = true
    /**
     * The remote state is stored before any early return, so showVideos sees it even when this
     * call only stops video.
     */
    fun setRemoteVideo(enable: Boolean, uid: Int) {
        remoteVideoOpen = enable
        remoteUid = uid
        // With local video closed and remote disabled there is nothing left to show, so the whole
        // window is removed.
        if (!activity.isVideoOpen() && !enable) {
            stopVideo()
            return
        }

        // Only the first enable while idle builds the window; after that, enable and disable only
        // update the remote camera state of the existing view.
        if (idle) {
            if (enable) {
                if (!rtcVideo.c()) {
                    rtcVideo.a()
                }
                showRemoteVideo(uid)
                idle = false
            } else {
                // Posted to the UI thread, and skipped if the window has been destroyed by the
                // time it runs.
                activity.runOnUiThread {
                    videoView?.setRemoteCameraEnabled(enable)
                }
            }
        } else {
            activity.runOnUiThread {
                videoView?.setRemoteCameraEnabled(enable)
            }
        }
    }

    fun isVideoActive() = rtcVideo.c() && activity.isVideoOpen()


    /**
     * Creates the window if needed and attaches the local preview, plus the remote view when
     * setRemoteVideo recorded it as open.
     */
    fun showVideos() {
        createVideoView()
        videoView?.let {
            rtcVideo.a()
            rtcVideo.b(true)
            val localVideo = rtcVideo.a(activity)
            val localContainer = it.findCachedView(R.id.localView) as FrameLayout
            // Clearing first keeps each container holding a single video view when this is called
            // again.
            if (localContainer.childCount > 0) {
                localContainer.removeAllViews()
            }
            localContainer.addView(localVideo.view)
            videoView?.setLocalCameraEnabled(true)
            if (remoteVideoOpen) {
                val remoteVideo = rtcVideo.a(activity, remoteUid)
                val remoteContainer = it.findCachedView(R.id.remoteView) as FrameLayout
                if (remoteContainer.childCount > 0) {
                    remoteContainer.removeAllViews()
                }
                remoteContainer.addView(remoteVideo.view)
                it.enableAllVideos()
            }
            Timber.a("self open video uid ${activity.classSession.e().b()}")
        }
    }

    /**
     * Reuses an existing window, so only the remote container is replaced.
     */
    private fun showRemoteVideo(uid: Int) {
        createVideoView()
        videoView?.let {
            val remoteVideo = rtcVideo.a(activity, uid)
            val remoteContainer = it.findCachedView(R.id.remoteView) as FrameLayout
            if (remoteContainer.childCount > 0) {
                remoteContainer.removeAllViews()
            }
            remoteContainer.addView(remoteVideo.view)
            it.enableAllVideos()
            Timber.a("self remote video uid $uid")
        }
    }

    /**
     * Sizes are doubled dp values: 210x140 by default and 300x200 when large, converted with the
     * display density, e.g. 420x280 px at density 2.
     */
    private fun createVideoView() {
        if (videoView == null) {
            videoView = AgoraVideoView(activity).apply {
                setSessionID(sessionId)
                val defaultWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 105 * 2f, resources.displayMetrics).toInt()
                val defaultHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70 * 2f, resources.displayMetrics).toInt()
                var topMargin = 0
                val large = CommonUtils.j(context)
                val width = if (large) {
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150 * 2f, resources.displayMetrics).toInt()
                } else {
                    defaultWidth
                }
                val height = if (large) {
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100 * 2f, resources.displayMetrics).toInt()
                } else {
                    defaultHeight
                }
                // Only a teacher with large true gets a 52 dp top margin; every other case gets 0.
                if (large) {
                    topMargin = if (activity.isTeacher()) {
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26 * 2f, resources.displayMetrics).toInt()
                    } else {
                        0
                    }
                }

                val params = RelativeLayout.LayoutParams(
                        width,
                        height
                )
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                params.topMargin = topMargin
                layoutParams = params
            }
            videoView?.apply {
                isClickable = true
                setOnVideoOperationListener(this@AgoraVideoHelper)
            }
            videoView!!.run {
                // already attached to the root view
                if (parent != null) {
                    return
                }
                // Attaching, registering the drag view and starting the timer happen only here,
                // once per open period.
                activity.findViewById<FudaoRootView>(R.id.rootView).addView(this)
                dragView = DragView().also {
                    it.setView(videoView)
                }
                activity.findViewById<FudaoRootView>(R.id.rootView).addDragView(dragView)
                FDClientLogApiImpl.f(true)
                openStartTime = System.currentTimeMillis()
            }

        }
    }

    /**
     * Adds the elapsed time to openDuration once; the openStartTime check keeps a repeated call
     * from counting the same period twice.
     */
    private fun destroyVideoView() {
        videoView?.clearVideoViews()
        activity.findViewById<FudaoRootView>(R.id.rootView).removeDragView(dragView)
        activity.findViewById<FudaoRootView>(R.id.rootView).removeView(videoView)
        dragView = null
        videoView = null
        FDClientLogApiImpl.f(false)
        if (openStartTime != 0L) {
            openDuration += System.currentTimeMillis() - openStartTime
            openStartTime = 0L
        }
    }

    fun onPause() {
        videoView?.showVideoViews()
    }

    fun onResume() {
        videoView?.hideVideoViews()
    }

    /**
     * The switch button closes the whole window, the same as stopVideo.
     */
    override fun onSwitchClicked() {
        stopVideo()
    }

    override fun onRemoteVideoChanged(enable: Boolean) {
        rtcVideo.b(enable)
    }

    override fun onSmallWindowChanged(enable: Boolean) {
        rtcVideo.d(enable)
        FDClientLogApiImpl.e(enable)
        if (enable) {
            BossLogCollector.b.a("kcfw_skjm_spckzxh_click", "course", sessionId)
        } else {
            BossLogCollector.b.a("kcfw_skjm_spckzdh_click", "course", sessionId)
        }
    }

    /**
     * Sets idle first so the next setRemoteVideo(true, uid) rebuilds the window; destroyVideoView
     * is skipped when no window exists.
     */
    fun stopVideo() {
        idle = true
        rtcVideo.b()
        if (videoView != null) {
            destroyVideoView()
        }
    }

    /**
     * The whole window is closed only when the remote side is not open; otherwise it stays for the
     * remote stream.
     */
    fun stopRemoteVideo() {
        if (rtcVideo.c()) {
            rtcVideo.b(false)
            activity.runOnUiThread {
                videoView?.setLocalCameraEnabled(false)
            }
        }
        if (!remoteVideoOpen) {
            stopVideo()
        }
    }

    /**
     * Only clears idle; an attached window stays, so the next remote enable calls showRemoteVideo
     * on it again.
     */
    fun reset() {
        idle = true
    }

}
