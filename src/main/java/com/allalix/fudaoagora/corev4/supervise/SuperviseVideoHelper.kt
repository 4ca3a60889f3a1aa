/*
 * Shows RTC video tiles for a supervise session in a draggable floating panel pinned to the
 * top-left of the activity's root view. The panel has two faces: a collapsed tip label, and an
 * expanded vertical strip of 116 by 65 dp tiles with one tile per uid. Two maps hold the shared
 * state. openUserNames records which uids have video open and their display names, while uidViews
 * keeps each uid's tile in insertion order. Callers pass stream changes through updateUidVideo and
 * names through updateMemberNames. The helper turns these into engine calls, tile changes and
 * collapse or expand, and reports back through the two callbacks.
 */
package com.allalix.fudaoagora.corev4.supervise

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.util.TypedValue
import com.aifudaolib.R
import com.allalix.fudao.v4.api.entity.RoomMemberInfo
import com.allalix.fudao.v4.rtc.YxRTC
import com.allalix.fudaoagora.corev4.fudao.view.DragView
import com.allalix.fudaoagora.corev4.fudao.view.FudaoRootView
import com.allalix.utils.extensions.setOnClick
import com.allalix.utils.CommonUtils
import timber.log.Timber

/**
 * onVideoOpened runs when a uid opens while the panel is not expanded; onVideoClosed runs at the
 * end of closeAllVideos.
 */
class SuperviseVideoHelper(
    private val activity: SuperviseActivity,
    private val localUid: Int,
    private val onVideoOpened: () -> Unit,
    private val onVideoClosed: () -> Unit
) {

    companion object {
        private const val VIDEO_HEIGHT_DP = 65f

        private const val LINE_HEIGHT_DP = 15f

        /**
         * Name recorded for the local uid when openLocalVideo adds it; the getter is evaluated on
         * every read.
         */
        private val localName: String
            get() = ""
    }

    /**
     * Inflated without a parent, so it has no layout params until attachToRoot adds it to the root
     * with RelativeLayout params.
     */
    private val containerView =
        LayoutInflater.from(activity).inflate(R.layout.view_supervise_video_container, null)

    /**
     * Keys are the uids whose video is open; values stay empty until updateMemberNames fills them.
     */
    private var openUserNames = HashMap<Int, String>()

    /**
     * A uid can keep a tile here after leaving openUserNames, for example after stopLocalVideo.
     */
    private var uidViews = LinkedHashMap<Int, ViewGroup>()

    /**
     * Taken once from the class session at construction.
     */
    private val rtcVideo: YxRTC.Video = activity.classSession.videoEngine

    /**
     * Combined with the strip's visibility in isCollapsed; only collapse and expand change it.
     */
    private var collapsed = true

    private val videoContainer: LinearLayout = containerView.findViewById(R.id.videoContainer)

    private val tipsText: TextView = containerView.findViewById(R.id.tipsText)

    /**
     * 用户是否手动收起了视频窗口（收起后不再自动展开）
     */
    private var autoOpenEnabled = false

    /**
     * True from openLocalVideo until stopLocalVideo; remote streams never change it.
     */
    private var videoOpened = false

    /**
     * 是否打开了视频
     */
    fun isVideoOpened() = videoOpened


    /**
     * Starts collapsed with the strip hidden. Tapping the tip clears autoOpenEnabled and expands
     * if any uid is open. The close button sets autoOpenEnabled and collapses, after which
     * updateUidVideo only records new uids while collapsed.
     */
    init {
        videoContainer.visibility = View.GONE
        tipsText.setOnClick {
            this.autoOpenEnabled = false
            if (openUserNames.isNotEmpty()) {
                openAllVideos()
            }
        }
        containerView.findViewById<View>(R.id.videoClose).setOnClick {
            this.autoOpenEnabled = true
            collapse()
        }
        attachToRoot()
        updateTipsText()
    }

    private fun attachToRoot() {
        val layoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        // The parent check stops a repeat call from adding the container twice, which addView
        // would reject.
        if (containerView.parent == null) {
            val rootView = activity.findViewById<FudaoRootView>(R.id.rootView)
            val dragView = DragView()
            dragView.setView(containerView)
            // Wrapping the container in a DragView and registering it lets the root move the panel
            // by dragging.
            rootView.addDragView(dragView)
            rootView.addView(containerView, layoutParams)
        }
    }

    private fun collapse() {
        collapsed = true
        updateTipsText()
        videoContainer.visibility = View.GONE
        tipsText.visibility = View.VISIBLE
        // Drops the fixed size set by expand so the panel shrinks to fit the tip label; margins
        // shifted by expand are kept.
        val layoutParams = containerView.layoutParams
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        containerView.layoutParams = layoutParams
    }

    private fun isCollapsed(): Boolean {
        // Both conditions must hold. hideUserVideo can hide the strip without setting the flag,
        // and the panel then still counts as expanded.
        return collapsed && videoContainer.visibility == View.GONE
    }

    private fun updateTipsText() {
        tipsText.text = if (openUserNames.isEmpty()) {
            "未开启视频"
        } else {
            "视频中"
        }
    }

    private fun expand() {
        collapsed = false
        updateTipsText()
        videoContainer.visibility = View.VISIBLE
        tipsText.visibility = View.GONE
        val width = CommonUtils.dp2px(116f)
        // One 65 dp row per tile plus 15 dp; two tiles give 2*65+15 = 145 dp.
        val height = CommonUtils.dp2px(uidViews.size * VIDEO_HEIGHT_DP + LINE_HEIGHT_DP)
        val rootView = activity.findViewById<FudaoRootView>(R.id.rootView)
        val screenWidth = rootView.measuredWidth
        val screenHeight = rootView.measuredHeight
        // A negative value means the panel would overflow the root's right or bottom edge. With a
        // root 1080 px wide, left at 1000 and width 348 px, xDiff is -268, so the left margin
        // moves 268 px left.
        val xDiff = screenWidth - (containerView.left + width)
        val yDiff = screenHeight - (containerView.top + height)
        // The cast holds because attachToRoot gave the container RelativeLayout params, which
        // extend MarginLayoutParams.
        val layoutParams = containerView.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.width = width
        layoutParams.height = height
        if (xDiff < 0) {
            layoutParams.leftMargin += xDiff
        }
        if (yDiff < 0) {
            layoutParams.topMargin += yDiff
        }
        containerView.layoutParams = layoutParams
    }

    fun isExpanded(): Boolean {
        return !isCollapsed()
    }

    fun resetLocalVideo() {
        // Unchecks the settings video box if there is one, then drops the local uid's entry and
        // tile.
        val checkBox = activity.fudaoView.settingTool.getVideoEnableBox()
        checkBox?.isChecked = false
        hideUserVideo(localUid)
    }

    fun removeRemoteEntries() {
        // Iterators allow removal while walking; only the local uid's entry and tile survive.
        val iterator = openUserNames.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (next.key != localUid) {
                iterator.remove()
            }
        }
        val viewIterator = uidViews.iterator()
        while (viewIterator.hasNext()) {
            val next = viewIterator.next()
            if (next.key != localUid) {
                videoContainer.removeView(next.value)
                viewIterator.remove()
            }
        }
    }

    fun closeStudentVideo() {
        var studentUid = -1
        // Takes the first member with role "student"; -1 means none, and then nothing is hidden.
        for (entry in activity.classSession.getLocalMembers()) {
            if (entry.value.role == "student") {
                studentUid = entry.key
                break
            }
        }
        if (studentUid != -1) {
            hideUserVideo(studentUid)
        }
    }

    fun closeTeacherVideo() {
        var teacherUid = -1
        // Same lookup as closeStudentVideo, for the role "teacher".
        for (entry in activity.classSession.getLocalMembers()) {
            if (entry.value.role == "teacher") {
                teacherUid = entry.key
                break
            }
        }
        if (teacherUid != -1) {
            hideUserVideo(teacherUid)
        }
    }

    fun openAllVideos(): Boolean {
        // Returns false without touching the engine when no uid is open.
        if (openUserNames.size == 0) {
            return false
        }
        rtcVideo.open()
        rtcVideo.muteAllRemoteVideo(false)
        // Follows the map's iteration order. Cached tiles, including the local one, are reused and
        // moved to the end of the strip.
        for (uid in openUserNames.keys) {
            addRemoteView(uid)
        }
        expand()

        return true
    }

    /**
     * 打开本人镜像视频
     */
    fun openLocalVideo() {
        rtcVideo.open()
        rtcVideo.enableLocalVideo(true)
        // Recording the local uid makes the tip text and the empty checks count the local video as
        // open.
        openUserNames.put(localUid, localName)
        val canvas = rtcVideo.setupLocalView(activity)
        val uidViewGroup = LayoutInflater.from(activity)
            .inflate(R.layout.view_supervise_video, null) as FrameLayout
        // The name stays blank until updateMemberNames sees a role 11 or 12 entry.
        uidViewGroup.findViewById<TextView>(R.id.nameTv).text = ""
        uidViewGroup.layoutParams = LinearLayout.LayoutParams(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                116f,
                uidViewGroup.resources.displayMetrics
            ).toInt(),
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, VIDEO_HEIGHT_DP,
                uidViewGroup.resources.displayMetrics
            ).toInt()
        )
        uidViews[localUid] = uidViewGroup
        // Index 0 puts the video surface under the tile's name label.
        uidViewGroup.addView(
            canvas.view, 0, FrameLayout.LayoutParams(CommonUtils.dp2px(116f), CommonUtils.dp2px(65f))
        )
        // A view can have only one parent, so any current parent is detached before the add.
        if (uidViewGroup.parent != null) {
            (uidViewGroup.parent as ViewGroup).removeView(uidViewGroup)
        }
        if (uidViewGroup.parent == null) {
            videoContainer.addView(uidViewGroup, uidViewGroup.layoutParams as LinearLayout.LayoutParams)
        }

        // Expanding after the add lets the computed height count the new tile.
        expand()

        videoOpened = true
    }

    /**
     * Removes the uid from both maps and drops its tile from the strip; unlike hideUserVideo, it
     * leaves panel visibility alone.
     */
    private fun removeUidEntry(uid: Int) {
        if (openUserNames.containsKey(uid)) {
            openUserNames.remove(uid)
        }
        if (uidViews.containsKey(uid)) {
            uidViews.remove(uid)?.let { videoContainer.removeView(it) }
        }
    }

    /**
     * 关闭本人视频
     */
    fun stopLocalVideo() {
        videoOpened = false
        // The engine stays open. The tile object stays in uidViews until openLocalVideo replaces
        // it.
        rtcVideo.enableLocalVideo(false)
        val any = uidViews[localUid]
        if (any != null) {
            // Removes the tile only while the strip holds it; a detached tile is left as is.
            if (any.parent == videoContainer) {
                videoContainer.removeView(any)
            }
        }
        if (openUserNames.containsKey(localUid)) {
            openUserNames.remove(localUid)
        }
    }

    private fun addRemoteView(uid: Int) {
        // A tile is created and cached only when the uid has none, so repeat calls reuse the same
        // view.
        val roomMemberInfo =
            uidViews[uid] ?: createRemoteView(uid).apply { uidViews[uid] = this }
        // Detaching and re-adding moves a tile that is already shown to the end of the strip.
        if (roomMemberInfo.parent != null) {
            (roomMemberInfo.parent as ViewGroup).removeView(roomMemberInfo)
        }
        if (roomMemberInfo.parent == null) {
            videoContainer.addView(roomMemberInfo, roomMemberInfo.layoutParams as LinearLayout.LayoutParams)
        }
        Timber.d("self remote video uid $uid")
    }

    private fun hideUserVideo(uid: Int) {
        if (openUserNames.containsKey(uid)) {
            openUserNames.remove(uid)
        }
        if (uidViews.containsKey(uid)) {
            uidViews.remove(uid)?.let { videoContainer.removeView(it) }
        }

        // With nothing open, the strip is hidden and the tip shown, but the collapsed flag and
        // panel size are untouched.
        if (openUserNames.isEmpty()) {
            videoContainer.visibility = View.GONE
            tipsText.visibility = View.VISIBLE
            tipsText.text = "未开启视频"
        }
    }

    /**
     * @param open true ：打开 false: 关闭
     */
    fun updateUidVideo(uid: Int, open: Boolean) {
        if (open) {
            if (!openUserNames.containsKey(uid)) {
                openUserNames.put(uid, "")
                updateTipsText()
                // When the close button was used and the panel is collapsed, the uid is only
                // recorded. Its tile appears once the tip is tapped.
                if (isExpanded() || !autoOpenEnabled) {
                    addRemoteView(uid)
                    openAllVideos()
                }
            }
            // Fires on every open call while the panel is not expanded, including repeats for a
            // uid that is already open.
            if (openUserNames.size > 0 && !isExpanded()) {
                onVideoOpened()
            }
        } else {
            if (openUserNames.containsKey(uid)) {
                openUserNames.remove(uid)
                updateTipsText()
                // The uid was already dropped from openUserNames; its tile is removed, collapsed or
                // not.
                removeUidEntry(uid)
            }
            // 视频为空，则关闭
            if (openUserNames.size == 0) {
                // Runs whenever nothing is open, even if this uid was never open.
                closeAllVideos()
            }
        }
    }

    private fun createRemoteView(uid: Int): ViewGroup {
        // The engine supplies the canvas bound to this uid; the tile is not added to the strip
        // here.
        val videoCanvas = rtcVideo.setupRemoteView(activity, uid)
        val uidViewGroup =
            LayoutInflater.from(activity).inflate(R.layout.view_supervise_video, null) as FrameLayout
        uidViewGroup.findViewById<TextView>(R.id.nameTv).text = ""
        uidViewGroup.layoutParams = LinearLayout.LayoutParams(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                116f,
                uidViewGroup.resources.displayMetrics
            ).toInt(),
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, VIDEO_HEIGHT_DP,
                uidViewGroup.resources.displayMetrics
            ).toInt()
        )
        uidViewGroup.addView(
            videoCanvas.view,
            0,
            FrameLayout.LayoutParams(CommonUtils.dp2px(116f), CommonUtils.dp2px(65f))
        )
        return uidViewGroup
    }

    fun closeAllVideos() {
        // 关闭远端所有视频流
        rtcVideo.muteAllRemoteVideo(true)

        // Removes every child after the first, so the first tile stays, and neither map changes.
        // With 3 children, viewCount is 2 and indices 1 and 2 go.
        val viewCount = videoContainer.childCount - 1
        if (viewCount >= 1) {
            videoContainer.removeViews(1, viewCount)
        }

        collapse()

        onVideoClosed()
    }

    fun closeUserVideo(uid: Int) {
        hideUserVideo(uid)
    }

    /**
     * Roles 1 and 2 name the session's teacher and student uids, while 11 and 12 both name the
     * local uid. Only uids already present in a map are updated.
     */
    fun updateMemberNames(infoList: List<RoomMemberInfo>) {
        var hasTeacher = false
        var hasStudent = false
        for (info in infoList) {
            if (info.role == 1) {
                val teacherUid = findUidByRole("teacher")
                // findUidByRole gives -1 when there is no such member, and a uid of -1 matches no
                // entry.
                if (openUserNames.containsKey(teacherUid)) {
                    openUserNames[teacherUid] = info.username
                }
                if (uidViews.containsKey(teacherUid)) {
                    uidViews[teacherUid]?.findViewById<TextView>(R.id.nameTv)
                        ?.text = info.username
                }
                hasTeacher = true
            }
            if (info.role == 2) {
                val studentUid = findUidByRole("student")
                if (openUserNames.containsKey(studentUid)) {
                    openUserNames[studentUid] = info.username
                }
                if (uidViews.containsKey(studentUid)) {
                    uidViews[studentUid]?.findViewById<TextView>(R.id.nameTv)
                        ?.text = info.username
                }
                hasStudent = true
            }
            if (info.role == 11) {
                if (openUserNames.containsKey(localUid)) {
                    openUserNames[localUid] = info.username
                }
                if (uidViews.containsKey(localUid)) {
                    uidViews[localUid]?.findViewById<TextView>(R.id.nameTv)
                        ?.text = info.username
                }
            }
            if (info.role == 12) {
                if (openUserNames.containsKey(localUid)) {
                    openUserNames[localUid] = info.username
                }
                if (uidViews.containsKey(localUid)) {
                    uidViews[localUid]?.findViewById<TextView>(R.id.nameTv)
                        ?.text = info.username
                }
            }
        }

        // A list with no role 1 entry closes the teacher's video, and one with no role 2 entry
        // closes the student's.
        if (!hasTeacher) {
            closeTeacherVideo()
        }

        if (!hasStudent) {
            closeStudentVideo()
        }
    }

    /**
     * Returns the uid of the first local member whose role matches, or -1.
     */
    private fun findUidByRole(role: String): Int {
        for (entry in activity.classSession.getLocalMembers()) {
            if (entry.value.role == role) {
                return entry.key
            }
        }
        return -1
    }
}
