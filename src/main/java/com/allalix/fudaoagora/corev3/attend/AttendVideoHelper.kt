/*
 * Shows the remote video streams of a class in a small column pinned to the top right of the
 * activity's root layout. setUserVideo keeps the list of uids whose video is open and signals the
 * activity through onVideoOpened and onVideoClosed. startVideo opens the RTC video and attaches a
 * view per uid, unless pause was called since the last open. Each uid's view is cached in
 * openUidViews so detaching and reattaching reuse it, until closeVideo empties the cache once no
 * uid is left.
 */
package com.allalix.fudaoagora.corev3.attend

import android.util.TypedValue
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.RelativeLayout.ALIGN_PARENT_RIGHT
import android.widget.RelativeLayout.ALIGN_PARENT_TOP
import com.aifudaolib.R
import timber.log.Timber

class AttendVideoHelper(private val activity: FudaoAttendActivity
                        , private val onVideoOpened:()->Unit
                        , private val onVideoClosed:()->Unit) {

    private var videoView: AttendVideoView? = null
    private var paused = false
    private val uids: ArrayList<Int> = ArrayList()
    private val openUidViews = LinkedHashMap<Int,ViewGroup>()
    /**
     * Read once at construction, so classSession must already hold its video RTC when the helper
     * is built.
     */
    private val rtcVideo = activity.classSession.videoRtc

    private fun ensureVideoView() {
        if (videoView == null) {
            videoView = AttendVideoView(activity)
            if (videoView!!.parent != null) {
                // 不重复添加
                return
            }
            val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.addRule(ALIGN_PARENT_RIGHT)
            layoutParams.addRule(ALIGN_PARENT_TOP)
        }
        val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.addRule(ALIGN_PARENT_RIGHT)
        layoutParams.addRule(ALIGN_PARENT_TOP)
        // The top-right rules take effect because the column is added to rootView, a
        // RelativeLayout.
        if (null == videoView?.parent) {
            activity.findViewById<RelativeLayout>(R.id.rootView).addView(videoView, layoutParams)
        }
    }

    fun setUserVideo(uid: Int, isOpen: Boolean) {
        if (isOpen) {
            if (!uids.contains(uid)) {
                uids.add(uid)
                if (isVideoAttached())
                    attachUidView(uid)
            }
            // Fires whenever a uid is open and the column is not on screen, even if this uid was
            // already listed; any open also clears pause.
            if (uids.size > 0 && !this.isVideoAttached())
                onVideoOpened()
            paused = false
        } else {
            if (uids.contains(uid)) {
                // Boxing removes the uid by value rather than the element at that index.
                uids.remove(Integer.valueOf(uid))
                if (isVideoAttached())
                    detachUidView(uid)
            }
            // The last uid leaving closes the whole column.
            if (uids.size == 0)
                closeVideo()
        }
    }

    fun isVideoAttached(): Boolean {
        return videoView?.parent != null
    }

    fun pause() {
        paused = true
    }

    fun startVideo(): Boolean {
        if (paused)
            return false

        if (uids.size == 0)
            return false

        ensureVideoView()
        // Cleared first so each listed uid is attached exactly once below.
        videoView?.removeAllViews()
        rtcVideo.open()
        rtcVideo.muteAllRemoteVideo(false)
        for (uid in uids) {
            attachUidView(uid)
        }
        return true
    }

    private fun attachUidView(uid: Int) {
        if (videoView == null)
            return
        var child: ViewGroup? = null
        if (openUidViews.containsKey(uid) && openUidViews[uid]!=null )
            child = openUidViews[uid]
        else {
            child = createUidView(uid)
            openUidViews[uid] = child
        }
        // Android refuses to add a view that already has a parent, so a cached view still on
        // screen is left in place.
        if (child!!.parent == null) {
            videoView!!.addView(child)
        }
        Timber.d("self remote video uid $uid")
    }

    private fun detachUidView(uid: Int) {
        if (openUidViews.containsKey(uid) && openUidViews[uid]!=null ){
            val child = openUidViews[uid]
            // The view stays in openUidViews, so a later attach reuses it.
            if(child!!.parent == videoView)
                videoView?.removeView(child)
        }
    }

    fun closeVideo() {
        rtcVideo.muteAllRemoteVideo(true)
        videoView?.removeAllViews()
        // Emptying the cache means the next startVideo creates fresh remote views.
        openUidViews.clear()
        activity.findViewById<RelativeLayout>(R.id.rootView).removeView(videoView)
        onVideoClosed()
    }

    private fun createUidView(uid: Int): ViewGroup {
        val canvas = rtcVideo.createRemoteView(activity, uid)
        val container = FrameLayout(activity)
        val resources = container.getResources()
        // A 116 by 65 dp tile with a 5 dp gap below; at density 2.0 that is 232 by 130 px with a
        // 10 px margin.
        val width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 116f, resources.getDisplayMetrics()).toInt()
        val height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65f, resources.getDisplayMetrics()).toInt()
        val bottomMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, resources.getDisplayMetrics()).toInt()
        val params = RelativeLayout.LayoutParams(width, height)
        params.bottomMargin = bottomMargin
        container.layoutParams = params
        container.addView(canvas.view)
        return container
    }

}
