/*
 * Shows remote video tiles in a vertical strip at the top right of the activity's rootView.
 * onUserVideoChanged keeps openUids in step with remote users' video state and, while no strip is
 * attached, asks the owner to start video through onVideoOpened. startVideo then builds the strip,
 * opens and unmutes the RTC video and adds one tile per open uid. uidViews caches each uid's tile
 * until closeVideo, which runs when the last uid closes and mutes the video, removes everything
 * and reports onVideoClosed. pause blocks startVideo until the next open event.
 */
package com.allalix.fudaoagora.corev4.attend

import android.util.TypedValue
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.aifudaolib.R
import com.allalix.fudao.v4.rtc.YxRTC
import timber.log.Timber

class AttendVideoHelper(
        private val activity: FudaoAttendActivity,
        private val onVideoOpened: () -> Unit,
        private val onVideoClosed: () -> Unit) {
    /**
     * Created once by ensureVideoView and then kept. It counts as attached only while it has a
     * parent, which closeVideo removes.
     */
    private var videoView: AttendVideoView? = null
    private var isPaused = false
    private val openUids = ArrayList<Int>()
    private val uidViews = LinkedHashMap<Int, ViewGroup>()
    private val rtcVideo: YxRTC.Video = activity.classSession.videoEngine

    private fun ensureVideoView() {
        if (videoView == null) {
            videoView = AttendVideoView(activity)
        }
        val params = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)

        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP)

        if (videoView?.parent == null) {
            val rootView = activity
                    .findViewById<RelativeLayout>(R.id.rootView)
            rootView.addView(videoView, params)
        }
    }

    /**
     * Example: uid 7 opens with no strip attached, so onVideoOpened fires. After startVideo, uid 9
     * opening is attached at once. When 7 and then 9 close, their tiles are detached and the empty
     * list triggers closeVideo.
     */
    fun onUserVideoChanged(uid: Int, isOpen: Boolean) {
        if (isOpen) {
            if (openUids.contains(uid).not()) {
                openUids.add(uid)
                if (isVideoAttached()) {
                    attachUidView(uid)
                }
            }
            // onVideoOpened fires on every open event while no strip is attached, including
            // repeats for a uid already listed.
            if (openUids.size > 0 && !isVideoAttached()) {
                onVideoOpened()
            }
            isPaused = false
        } else {
            if (openUids.contains(uid)) {
                openUids.remove(uid)
                if (isVideoAttached()) {
                    detachUidView(uid)
                }
            }
            if (openUids.size == 0) {
                closeVideo()
            }
        }
    }

    fun isVideoAttached() = videoView != null && videoView!!.parent != null

    fun pause() {
        isPaused = true
    }

    fun startVideo(): Boolean {
        if (isPaused) {
            return false
        }
        if (openUids.size == 0) {
            return false
        }

        ensureVideoView()
        // Clearing the strip first means every open uid is added again in openUids order, even
        // when the strip was already attached.
        videoView?.removeAllViews()
        rtcVideo.open()
        rtcVideo.muteAllRemoteVideo(false)
        openUids.forEach { uid ->
            attachUidView(uid)
        }
        return true
    }

    private fun attachUidView(uid: Int) {
        val vg = videoView ?: return
        // A cached tile is reused, and the parent check keeps a tile that is already in the strip
        // from being added twice.
        val view = uidViews[uid] ?: createUidView(uid).also {
            uidViews[uid] = it
        }
        if (view.parent == null)
            vg.addView(view)
        Timber.d("self remote video uid $uid")
    }

    private fun detachUidView(uid: Int) {
        val view = uidViews[uid] ?: return
        if (view.parent == videoView)
            videoView?.removeView(view)
    }

    fun closeVideo() {
        rtcVideo.muteAllRemoteVideo(true)
        videoView?.removeAllViews()
        // Dropping the cache makes the next startVideo build fresh remote views through
        // setupRemoteView.
        uidViews.clear()

        val rootView = activity.findViewById<RelativeLayout>(R.id.rootView)
        rootView.removeView(videoView)

        onVideoClosed()
    }

    private fun createUidView(uid: Int): ViewGroup {
        val videoSurface = rtcVideo.setupRemoteView(activity, uid)
        val container = FrameLayout(activity)
        with(container.resources.displayMetrics) {
            // dp values are converted to pixels for this screen. At density 2.0, a tile is 232 by
            // 130 px with a 10 px bottom margin.
            val width = TypedValue
                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            116F, this).toInt()
            val height = TypedValue
                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            65F, this).toInt()
            val bottomMargin = TypedValue
                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            5F, this).toInt()
            val layoutParams = RelativeLayout.LayoutParams(width, height)
            layoutParams.bottomMargin = bottomMargin
            container.layoutParams = layoutParams
        }
        container.addView(videoSurface.view)
        return container
    }
}
