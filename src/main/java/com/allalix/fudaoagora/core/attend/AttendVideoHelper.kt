/*
 * Keeps a floating column of remote video tiles over the activity's rootView. uids lists the
 * remote users whose camera is on, in arrival order, and uidViews caches one framed canvas per
 * uid. updateUserVideo keeps uids current. It invokes onVideoOpened while the container is
 * detached and uids is non-empty, and it calls releaseVideos once uids empties. resumeVideos
 * attaches the container and fills it. pauseVideos blocks resumeVideos until the next camera-open
 * event clears the flag.
 */
package com.allalix.fudaoagora.core.attend

import android.util.TypedValue
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.aifudaolib.R
import com.allalix.fudao.rtc.YxRTC
import timber.log.Timber

class AttendVideoHelper(private val fudaoActivity: FudaoAttendActivity,
                        private val onVideoOpened: () -> Unit,
                        private val onVideoClosed: () -> Unit) {

    private var videoView: AttendVideoView? = null
    private val rtcVideo: YxRTC.Video = fudaoActivity.classSession.video()

    private var paused = false

    private val uids = ArrayList<Int>()
    private val uidViews = LinkedHashMap<Int, ViewGroup>()

    fun updateUserVideo(uid: Int, openCamera: Boolean) {
        if (openCamera) {
            // A repeated open for the same uid does not change the list, but it can still trigger
            // onVideoOpened below.
            if (uids.contains(uid).not()) {
                uids.add(uid)
                if (isVideoViewAttached()) {
                    addRemoteView(uid)
                }
            }
            // This fires on every open event while the container is detached, not only the first,
            // so onVideoOpened may run several times before resumeVideos attaches it.
            if (uids.size > 0 && !isVideoViewAttached()) {
                onVideoOpened.invoke()
            }
            paused = false
        } else {
            if (uids.contains(uid)) {
                uids.remove(uid)
                // Only the tile is detached here; its cached entry in uidViews is kept for reuse.
                if (videoView != null && videoView!!.parent != null) {
                    removeRemoteView(uid)
                }
            }
            // This is also reached by a close for an unknown uid while the list is empty, which
            // calls onVideoClosed again.
            if (uids.size == 0) {
                releaseVideos()
            }
        }
    }

    fun isVideoViewAttached() = videoView?.parent != null

    fun resumeVideos(): Boolean {
        if (paused) return false
        if (uids.size == 0) {
            return false
        }
        ensureVideoView()
        // The container is emptied and rebuilt in uids order, reusing cached tiles. Example: uids
        // [7, 3] puts tile 7 above tile 3.
        videoView?.removeAllViews()
        rtcVideo.enableVideo()
        rtcVideo.muteRemoteVideos(false)
        uids.forEach {
            addRemoteView(it)
        }
        return true
    }


    fun releaseVideos() {
        rtcVideo.muteRemoteVideos(true)
        videoView?.removeAllViews()
        // Clearing the cache makes the next resume create fresh canvases. uids is kept, so users
        // still on camera come back.
        uidViews.clear()
        fudaoActivity.findViewById<RelativeLayout>(R.id.rootView).removeView(videoView)
        onVideoClosed.invoke()
    }

    fun pauseVideos() {
        paused = true
    }

    private fun addRemoteView(uid: Int) {
        videoView?.let {
            // getOrPut creates a uid's canvas only once. The parent check avoids adding a tile
            // that is already attached, which addView would reject.
            val view = uidViews.getOrPut(uid) { createUidView(uid) }
            if (view.parent == null) {
                it.addView(view)
            }
            Timber.a("self remote video uid $uid")
        }

    }

    private fun removeRemoteView(uid: Int) {
        val view = uidViews[uid]
        // A tile is removed only when this container is its parent.
        if (view != null && view.parent == videoView) {
            videoView?.removeView(view)
        }
    }

    private fun createUidView(uid: Int): ViewGroup {
        val view = rtcVideo.createRemoteCanvas(fudaoActivity, uid).view
        val viewGroup = FrameLayout(fudaoActivity)
        val resources = viewGroup.resources
        // The tile is 116 x 65 dp with a 5 dp bottom margin. At density 2.0 this gives 232 x 130
        // px and a 10 px margin; toInt truncates any fractional pixels.
        val width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 116f, resources.displayMetrics).toInt()
        val height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65f, resources.displayMetrics).toInt()
        val margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, resources.displayMetrics).toInt()
        viewGroup.layoutParams = RelativeLayout.LayoutParams(width, height).apply {
            bottomMargin = margin
        }
        viewGroup.addView(view)
        return viewGroup
    }


    private fun ensureVideoView() {
        // The container is created only once and then reused across release and resume cycles.
        if (videoView == null) {
            videoView = AttendVideoView(fudaoActivity)
            if (videoView!!.parent != null) return
            RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                addRule(RelativeLayout.ALIGN_PARENT_TOP)
            }
        }
        val params = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
            addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            addRule(RelativeLayout.ALIGN_PARENT_TOP)
        }
        // The parent check keeps the container from being added to rootView twice; when it is
        // added, it sits at the top right.
        if (videoView?.parent == null) {
            fudaoActivity.findViewById<RelativeLayout>(R.id.rootView).addView(videoView, params)
        }
    }

}
