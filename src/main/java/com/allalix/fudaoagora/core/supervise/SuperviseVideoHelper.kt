/*
 * Manages a draggable floating panel on the supervise screen that stacks small video tiles for the
 * local user and remote uids, and switches between a collapsed tip label and an expanded tile
 * column. Callers report remote video state through setRemoteVideoOpen and member names through
 * updateMemberNames. userNames holds the uids with open video, and videoViews caches one tile view
 * per uid. Tiles are built once per uid from the RTC video object's local or remote view, then
 * moved into videoContainer when needed. expand and collapse resize the container's layout params,
 * so the container must already sit in the root view, which init ensures.
 */
package com.allalix.fudaoagora.core.supervise

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.aifudaolib.R
import com.allalix.fudao.api.entity.RoomMemberInfo
import com.allalix.fudao.eaterEgg.CommonUtils
import com.allalix.fudaoagora.core.fudao.view.DragView
import com.allalix.fudaoagora.core.fudao.view.FudaoRootView
import com.allalix.hfs.fudao.extensions.view.onClick

import timber.log.Timber

/**
 * onVideoOpened fires when an open is reported while the panel is not expanded; onVideoClosed
 * fires at the end of closeAllVideos.
 */
class SuperviseVideoHelper(
    fudaoActivity: SuperviseActivity,
    private val selfUid: Int,
    private val onVideoOpened: () -> Unit,
    private val onVideoClosed: () -> Unit
) {
    /**
     * True while the panel shows only the tip label; isCollapsedAndHidden reads it together with
     * the container's visibility.
     */
    private var isCollapsed = true
    /**
     * Set by the close button and cleared by tapping the tip; while it is set and the panel is
     * hidden, newly opened remote uids are tracked but not attached.
     */
    private var userCollapsed = false
    private val activity = fudaoActivity
    private val rtcVideo = activity.classSession.getVideo2()
    /**
     * Inflated without a parent, so it has no layout params until addContainerToRoot adds it to
     * the root view.
     */
    private val containerView: View =
        LayoutInflater.from(activity).inflate(R.layout.view_supervise_video_container, null)
    private val videoContainer = containerView.findViewById<LinearLayout>(R.id.videoContainer)
    private val tipsText = containerView.findViewById<TextView>(R.id.tipsText)
    /**
     * Keys are the uids whose video is open; values are display names, which stay empty until
     * updateMemberNames fills them.
     */
    private val userNames = hashMapOf<Int, String>()
    /**
     * An entry here can outlive its userNames key, as closeSelfVideo shows.
     */
    private val videoViews = linkedMapOf<Int, ViewGroup>()
    /**
     * Only openSelfVideo and closeSelfVideo change it.
     */
    private var isVideoOn = false

    init {
        videoContainer.visibility = View.GONE
        // Tapping the tip clears the user's collapse choice, and expands the panel only if some
        // uid has video open.
        tipsText.onClick {
            userCollapsed = false
            if (userNames.isNotEmpty()) {
                showAllVideos()
            }
        }
        containerView.findViewById<View>(R.id.videoClose).onClick {
            userCollapsed = true
            collapse()
        }
        // Adding the container first gives it the layout params that collapse and expand later
        // change.
        addContainerToRoot()
        updateTips()
    }

    /**
     * removeRemoteVideo hides the container without touching isCollapsed, so after it this still
     * returns false if the flag was false.
     */
    private fun isCollapsedAndHidden() = isCollapsed && videoContainer.visibility == View.GONE

    private fun collapse() {
        isCollapsed = true
        updateTips()
        videoContainer.visibility = View.GONE
        tipsText.visibility = View.VISIBLE
        // WRAP_CONTENT lets the container shrink back to the size of the tip label.
        val layoutParams = containerView.layoutParams
        layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT
        layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT
        containerView.layoutParams = layoutParams
    }

    private fun expand() {
        isCollapsed = false
        updateTips()
        videoContainer.visibility = View.VISIBLE
        tipsText.visibility = View.GONE
        // Width fits one tile; height is 65 dp per cached tile plus 15 dp, so three entries in
        // videoViews give dpToPx(210f).
        val width = CommonUtils.dpToPx(116f)
        val height = CommonUtils.dpToPx(videoViews.size * 65f + 15f)
        // dx and dy measure how far the new right and bottom edges would overrun the root view; a
        // negative value pulls the margin back by that amount. For example, root width 1000, left
        // 900 and width 300 give dx = -200, and leftMargin drops by 200 so the right edge meets
        // the root's edge.
        val dx = activity.findViewById<FudaoRootView>(R.id.rootView).measuredWidth - (containerView.left + width)
        val dy = activity.findViewById<FudaoRootView>(R.id.rootView).measuredHeight - (containerView.top + height)
        // The cast holds because addContainerToRoot supplied RelativeLayout.LayoutParams, which
        // extends MarginLayoutParams.
        containerView.layoutParams =
            (containerView.layoutParams as ViewGroup.MarginLayoutParams).apply {
                this.width = width
                this.height = height
                if (dx < 0) {
                    leftMargin += dx
                }
                if (dy < 0) {
                    topMargin += dy
                }
            }
    }

    /**
     * Chooses between two fixed tip texts, based only on whether any uid has video open.
     */
    private fun updateTips() {
        tipsText.text = when {
            userNames.isEmpty() -> "未开启视频"
            else -> "视频中"
        }
    }

    /**
     * On open, a new uid is tracked with an empty name and attached at once, unless the user
     * collapsed the panel and it is still hidden; a repeated open for the same uid skips this. On
     * close, the uid and its tile are dropped, and once no uid is left everything is closed.
     */
    fun setRemoteVideoOpen(uid: Int, open: Boolean) {
        if (open) {
            if (!userNames.containsKey(uid)) {
                userNames[uid] = ""
                updateTips()
                if (isExpanded() || !userCollapsed) {
                    attachRemoteVideo(uid)
                    showAllVideos()
                }
            }
            // showAllVideos expands the panel, so this is false after it; the callback fires only
            // when the uid was tracked but not shown.
            if (userNames.size > 0 && !isExpanded()) {
                onVideoOpened.invoke()
            }
        } else {
            if (userNames.containsKey(uid)) {
                userNames.remove(uid)
                updateTips()
                detachRemoteVideo(uid)
            }
            if (userNames.size == 0) {
                closeAllVideos()
            }
        }
    }

    /**
     * True when the flag says expanded or when the tile column is visible.
     */
    fun isExpanded() = !isCollapsedAndHidden()

    /**
     * Starts the preview, marks the self uid as open and builds a self tile the way
     * createRemoteVideoView does, but from the local view; then it expands the panel.
     */
    fun openSelfVideo() {
        rtcVideo.startVideoPreview()
        rtcVideo.muteLocalVideoStream(true)
        userNames[selfUid] = ""
        val localVideoView = rtcVideo.setLocalView(activity)
        val videoView = LayoutInflater.from(activity)
            .inflate(R.layout.view_supervise_video, null) as FrameLayout
        videoView.findViewById<TextView>(R.id.nameTv).text = ""
        videoView.layoutParams =
            LinearLayout.LayoutParams(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 116f, videoView.resources.displayMetrics).toInt(),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65f, videoView.resources.displayMetrics).toInt()
            )
        // Cached so that closeSelfVideo and updateMemberNames can find the tile later.
        videoViews[selfUid] = videoView
        videoView.addView(
            localVideoView.view,
            0,
            FrameLayout.LayoutParams(
                CommonUtils.dpToPx(116f),
                CommonUtils.dpToPx(65f)
            )
        )
        // A view may have only one parent, so any existing parent is removed before the view is
        // added to videoContainer.
        if (videoView.parent != null) {
            (videoView.parent as ViewGroup).removeView(videoView)
        }
        if (videoView.parent == null) {
            videoContainer.addView(
                videoView,
                videoView.layoutParams as LinearLayout.LayoutParams
            )
        }
        expand()
        isVideoOn = true
    }

    /**
     * Takes the self tile out of the column and the self uid out of userNames, but keeps the tile
     * in videoViews; the panel size is not recomputed.
     */
    fun closeSelfVideo() {
        isVideoOn = false
        rtcVideo.muteLocalVideoStream(false)
        videoViews[selfUid]?.also {
            if (it.parent == videoContainer) {
                videoContainer.removeView(it)
            }
        }
        if (userNames.containsKey(selfUid)) {
            userNames.remove(selfUid)
        }
    }

    fun isSelfVideoOn() = isVideoOn

    /**
     * Returns false and does nothing when no uid is open; otherwise it unmutes remote streams and
     * attaches every tracked uid before expanding.
     */
    fun showAllVideos(): Boolean {
        if (userNames.size == 0) {
            return false
        }
        rtcVideo.startVideoPreview()
        rtcVideo.muteRemoteVideoStreams(false)
        // attachRemoteVideo re-adds each tile at the end, so the column order follows the
        // HashMap's key order.
        for (uid in userNames.keys) {
            attachRemoteVideo(uid)
        }
        expand()
        return true
    }

    /**
     * Tracked uids stay in userNames; only the views and the panel state change here.
     */
    fun closeAllVideos() {
        rtcVideo.muteRemoteVideoStreams(true)
        // keep the first child, drop the rest
        val removeViews = videoContainer.childCount - 1
        if (removeViews >= 1) {
            videoContainer.removeViews(1, removeViews)
        }
        collapse()
        onVideoClosed()
    }

    /**
     * Reuses the cached tile or builds one; removing it and adding it again moves a tile that is
     * already attached to the end of the column.
     */
    private fun attachRemoteVideo(uid: Int) {
        var videoView: ViewGroup? = videoViews[uid]
        if (videoView == null) {
            videoView = createRemoteVideoView(uid)
            videoViews[uid] = videoView
        }
        if (videoView.parent != null) {
            (videoView.parent as ViewGroup).removeView(videoView)
        }
        if (videoView.parent == null) {
            videoContainer.addView(videoView, videoView.layoutParams as LinearLayout.LayoutParams)
        }
        Timber.a("self remote video uid $uid")
    }

    /**
     * Because the cache entry is dropped too, attaching this uid later builds a fresh tile.
     */
    private fun detachRemoteVideo(uid: Int) {
        if (userNames.containsKey(uid)) {
            userNames.remove(uid)
        }
        if (videoViews.containsKey(uid)) {
            videoViews.remove(uid)?.also {
                videoContainer.removeView(it)
            }
        }
    }

    /**
     * Wraps the RTC remote view for uid in an inflated frame with 116 by 65 dp params for the
     * column, inserting the video at index 0 so the layout's own children draw over it.
     */
    private fun createRemoteVideoView(uid: Int): ViewGroup {
        val remoteVideoView = rtcVideo.setRemoteView(activity, uid)
        val videoView = LayoutInflater.from(activity)
            .inflate(R.layout.view_supervise_video, null)
        videoView.findViewById<TextView>(R.id.nameTv).text = ""
        videoView.layoutParams = LinearLayout.LayoutParams(
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 116f, videoView.resources.displayMetrics).toInt(),
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65f, videoView.resources.displayMetrics).toInt()
        )
        (videoView as FrameLayout).addView(
            remoteVideoView.view,
            0,
            FrameLayout.LayoutParams(
                CommonUtils.dpToPx(116f),
                CommonUtils.dpToPx(65f)
            )
        )
        return videoView as ViewGroup
    }

    /**
     * Pins the container to the root's top-left and registers a DragView around it; the parent
     * check keeps this from running twice.
     */
    private fun addContainerToRoot() {
        val layoutParams =
            RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        if (containerView.parent == null) {
            (activity.findViewById<FudaoRootView>(R.id.rootView)).apply {
                addDragView(DragView().apply {
                    setView(containerView)
                })
                addView(containerView, layoutParams)
            }
        }
    }

    /**
     * Unchecks the menu's video checkbox if there is one, then drops the self uid and its tile.
     */
    fun resetSelfVideo() {
        activity.fudaoView.getMenuPanel().getVideoMenu().getVideoCheckBox()?.also {
            it.isChecked = false
        }
        removeRemoteVideo(selfUid)
    }

    /**
     * Does nothing when no RTC member has role2 "teacher".
     */
    fun removeTeacherVideo() {
        val teacherUid = findUidByRole("teacher")
        if (teacherUid != -1) {
            removeRemoteVideo(teacherUid)
        }
    }

    fun removeStudentVideo() {
        val studentUid = findUidByRole("student")
        if (studentUid != -1) {
            removeRemoteVideo(studentUid)
        }
    }

    fun removeVideo(uid: Int) {
        removeRemoteVideo(uid)
    }

    /**
     * When no uid is left it switches back to the tip with fixed text, but unlike collapse it
     * leaves isCollapsed, the container size and both callbacks alone.
     */
    private fun removeRemoteVideo(uid: Int) {
        if (userNames.containsKey(uid)) {
            userNames.remove(uid)
        }
        if (videoViews.containsKey(uid)) {
            videoViews.remove(uid)?.also {
                videoContainer.removeView(it)
            }
        }
        if (userNames.isEmpty()) {
            videoContainer.visibility = View.GONE
            tipsText.visibility = View.VISIBLE
            tipsText.text = "未开启视频"
        }
    }

    /**
     * Role 1 entries name the "teacher" uid, role 2 entries the "student" uid, and roles 11 and 12
     * the self uid; only uids that are already tracked or cached change. With no role 1 entry the
     * teacher video is removed, and the same holds for role 2, so an empty list removes both.
     */
    fun updateMemberNames(infoList: List<RoomMemberInfo>) {
        var hasTeacher = false
        var hasStudent = false
        infoList.forEach {
            if (it.role == 1) {
                val teacherUid = findUidByRole("teacher")
                if (userNames.containsKey(teacherUid)) {
                    userNames[teacherUid] = it.username
                }
                if (videoViews.containsKey(teacherUid)) {
                    videoViews[teacherUid]?.findViewById<TextView>(R.id.nameTv)?.also { view ->
                        view.text = it.username
                    }
                }
                hasTeacher = true
            }
            if (it.role == 2) {
                val studentUid = findUidByRole("student")
                if (userNames.containsKey(studentUid)) {
                    userNames[studentUid] = it.username
                }
                if (videoViews.containsKey(studentUid)) {
                    videoViews[studentUid]?.findViewById<TextView>(R.id.nameTv)?.also { view ->
                        view.text = it.username
                    }
                }
                hasStudent = true
            }
            if (it.role == 11) {
                if (userNames.containsKey(selfUid)) {
                    userNames[selfUid] = it.username
                }
                if (videoViews.containsKey(selfUid)) {
                    videoViews[selfUid]?.findViewById<TextView>(R.id.nameTv)?.also { view ->
                        view.text = it.username
                    }
                }
            }
            if (it.role == 12) {
                if (userNames.containsKey(selfUid)) {
                    userNames[selfUid] = it.username
                }
                if (videoViews.containsKey(selfUid)) {
                    videoViews[selfUid]?.findViewById<TextView>(R.id.nameTv)?.also { view ->
                        view.text = it.username
                    }
                }
            }
        }
        if (!hasTeacher) {
            removeTeacherVideo()
        }
        if (!hasStudent) {
            removeStudentVideo()
        }
    }

    /**
     * Returns the first uid in the RTC member list whose role2 equals role, or -1 when none
     * matches.
     */
    private fun findUidByRole(role: String): Int {
        for ((uid, member) in activity.classSession.getRtcMemberList()) {
            if (member.role2 == role) {
                return uid
            }
        }
        return -1
    }

    /**
     * Iterator removal avoids a ConcurrentModificationException; every non-self uid and tile is
     * dropped, while visibility and panel size stay as they are.
     */
    fun retainOnlySelfVideo() {
        val iterator = userNames.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().key != selfUid) {
                iterator.remove()
            }
        }
        val iterator2 = videoViews.iterator()
        while (iterator2.hasNext()) {
            val view = iterator2.next()
            if (view.key != selfUid) {
                videoContainer.removeView(view.value)
                iterator2.remove()
            }
        }
    }
}
