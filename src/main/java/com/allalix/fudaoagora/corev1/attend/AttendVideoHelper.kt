/*
 * Manages the floating column of remote video tiles in FudaoAttendActivity. updateRemoteVideo
 * tracks publishing remote uids in uidList. Any publish event while no video view is attached
 * triggers onVideoOpened, and losing the last uid calls hideVideo. restoreVideo attaches the
 * AttendVideoView to rootView and fills it with one tile per uid, reusing tiles cached in
 * uidViews. hideVideo mutes remote video, detaches everything, clears the cache and reports
 * onVideoClosed. pause blocks restoreVideo until the next publish event clears the flag.
 */
package com.allalix.fudaoagora.corev1.attend

import android.util.TypedValue
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.aifudaolib.R
import timber.log.Timber

class AttendVideoHelper(
    private val fudaoActivity: FudaoAttendActivity,
    private val onVideoOpened: () -> Unit,
    private val onVideoClosed: () -> Unit
) {

    /**
     * Set by pause and cleared by any publish event in updateRemoteVideo; while true, restoreVideo
     * returns false.
     */
    private var paused: Boolean = false

    private val rtcVideo = fudaoActivity.classSession.video()

    /**
     * Publishing remote uids in arrival order, without duplicates; restoreVideo uses this order
     * when it rebuilds the tiles.
     */
    private val uidList = ArrayList<Int>()

    /**
     * Tiles survive removeRemoteView and are dropped only by hideVideo, so a uid that stops and
     * resumes publishing while the view is up reuses its old canvas.
     */
    private val uidViews = LinkedHashMap<Int, ViewGroup>()

    /**
     * Created once by ensureVideoView and kept after hideVideo, which only detaches it.
     */
    private var videoView: AttendVideoView? = null

    fun updateRemoteVideo(uid: Int, publish: Boolean) {
        if (publish) {
            if (!uidList.contains(uid)) {
                uidList.add(uid)
                // 当前有视频界面，则立即添加该远端
                if (isVideoViewAttached()) {
                    addRemoteView(uid)
                }
            }
            // 视频第一次打开的时候，执行打开视频
            if (uidList.size > 0 && !isVideoViewAttached()) {
                onVideoOpened()
            }
            paused = false
        } else {
            if (uidList.contains(uid)) {
                uidList.remove(uid)
                // 移除掉该远端
                if (isVideoViewAttached()) {
                    removeRemoteView(uid)
                }
            }
            // This also runs when an unknown uid is unpublished and the list is already empty, so
            // hideVideo can be called more than once.
            if (uidList.size == 0) {
                hideVideo()
            }
        }
    }

    fun isVideoViewAttached(): Boolean {
        return videoView?.parent != null
    }

    /**
     * Returns true only when it set up video. For example, paused true or an empty uidList returns
     * false without touching the RTC state.
     */
    fun restoreVideo(): Boolean {
        // 恢复视频，只有在没有暂停且有远端用户时，执行视频打开
        if (paused) { return false }
        if (uidList.size == 0) { return false }
        ensureVideoView()
        // Clears stale children before every uid is re-added; cached tiles lose their parent here,
        // so addRemoteView can attach them again.
        videoView?.removeAllViews()
        rtcVideo.enable()
        rtcVideo.muteRemoteVideos(false)
        uidList.forEach { addRemoteView(it) }
        return true
    }

    fun hideVideo() {
        rtcVideo.muteRemoteVideos(true)
        videoView?.removeAllViews()
        uidViews.clear()
        // Detaching from rootView makes isVideoViewAttached false, so the next publish event calls
        // onVideoOpened again.
        fudaoActivity.findViewById<RelativeLayout>(R.id.rootView).removeView(videoView)
        onVideoClosed()
    }

    fun pause(): Unit {
        paused = true
    }

    /**
     * Does nothing before videoView exists. A tile is added only if it has no parent, because
     * ViewGroup.addView rejects a view that already has one.
     */
    private fun addRemoteView(uid: Int) {
        videoView?.let {
            val uidView = if (uidViews.containsKey(uid) && uidViews[uid] != null) {
                uidViews[uid]!!
            } else {
                val tmpUidView = createUidView(uid)
                uidViews[uid] = tmpUidView
                tmpUidView
            }
            if (uidView.parent == null) {
                it.addView(uidView)
            }
            Timber.a("self remote video uid " + uid)
        }
    }

    /**
     * Only detaches the tile; it stays in uidViews for reuse.
     */
    private fun removeRemoteView(uid: Int) {
        if (!uidViews.containsKey(uid) || uidViews[uid] == null) {
            return
        }
        val uidView = uidViews[uid]!!
        if (uidView.parent == videoView) {
            videoView?.removeView(uidView)
        }
    }

    /**
     * Each tile is 116 x 65 dp with a 5 dp bottom margin, scaled by screen density and truncated.
     * At density 2.0 that gives 232 x 130 px and a 10 px margin.
     */
    private fun createUidView(uid: Int): ViewGroup {
        val videoCanvas = rtcVideo.createRemoteCanvas(fudaoActivity, uid)
        return FrameLayout(fudaoActivity).apply {
            val width = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                116F,
                resources.displayMetrics
            ).toInt()
            val height = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                65F,
                resources.displayMetrics
            ).toInt()
            val margin = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                5F,
                resources.displayMetrics
            ).toInt()
            layoutParams = RelativeLayout.LayoutParams(width, height)
                .apply {
                    bottomMargin = margin
                }
            addView(videoCanvas.view)
        }
    }

    /**
     * Creates the container on first use and adds it to rootView at the top right whenever it has
     * no parent. Calling it after hideVideo therefore reattaches the same view.
     */
    private fun ensureVideoView() {
        if (videoView == null) {
            videoView = AttendVideoView(fudaoActivity)
            if (videoView!!.parent != null) {
                return
            }
            val params = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        }
        val params = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        if (videoView?.parent == null){
            fudaoActivity.findViewById<RelativeLayout>(R.id.rootView)
                .addView(videoView, params)
        }
    }
}
