/*
 * Drives a floating, draggable video panel on the supervise screen. When collapsed it shows a tips
 * label, and when expanded it shows a vertical strip of 116x65dp tiles. openUidNames holds the
 * uids whose video is enabled, and openUidViews caches each uid's tile so a tile can be detached
 * and reattached without a new render view. setUidVideoEnabled, openSelfVideo, releaseSelfVideo
 * and updateMemberNames update both maps, sync the strip, then expand or collapse the panel.
 */
package com.allalix.fudaoagora.corev3.supervise

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.aifudaolib.R
import com.allalix.fudao.v3.api.entity.RoomMemberInfo
import com.allalix.fudaoagora.corev3.fudao.view.DragView
import com.allalix.fudaoagora.corev3.fudao.view.FudaoRootView
import com.allalix.utils.extensions.setOnClick
import com.allalix.utils.CommonUtils
import timber.log.Timber

class SuperviseVideoHelper constructor(
    private val fudaoActivity: SuperviseActivity,
    private val rtcUid:Int,
    private val onVideoOpened: () -> Unit,
    private val onVideoClosed: () -> Unit
) {

    /**
     * Uids with enabled video, mapped to a display name that stays empty until updateMemberNames
     * fills it. Whether this map is empty decides the tips text.
     */
    private var openUidNames = hashMapOf<Int, String>()
    /**
     * Tile cache in insertion order. releaseSelfVideo and releaseAll take tiles out of the strip
     * but leave them here, so addRemoteView reattaches the cached tile instead of creating one.
     */
    private val openUidViews = linkedMapOf<Int, ViewGroup>()
    private val rtcVideo = fudaoActivity.classSession.videoRtc
    private var videoOpen = false
    /**
     * Inflated with no parent, so its layoutParams stay null until attachToRoot adds it; collapse
     * and expand both rely on that.
     */
    private val container = LayoutInflater.from(fudaoActivity).inflate(R.layout.view_supervise_video_container, null)

    private var collapsed = true
    private val videoContainer = container.findViewById<LinearLayout>(R.id.videoContainer).apply {
        visibility = View.GONE

    }
    /**
     * Tapping the label clears userClosed and reopens every enabled uid; with none enabled it only
     * clears the flag.
     */
    private val tipsText = container.findViewById<TextView>(R.id.tipsText).apply {
        setOnClick {
            userClosed = false
            if (openUidNames.isNotEmpty()) {
                openAllVideos()
            }
        }
    }

    /**
     * Set by the close button. While the panel is idle, it stops setUidVideoEnabled from reopening
     * it for newly enabled uids.
     */
    private var userClosed = false

    private fun attachToRoot() {
        val params = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            addRule(RelativeLayout.ALIGN_PARENT_TOP)
        }
        // Adds the container only once, registering it as a drag view with the root before adding
        // it at the top-left.
        if (container.parent == null) {
            val rootView = fudaoActivity.findViewById<FudaoRootView>(R.id.rootView)
            val dragView = DragView()
            dragView.setView(container)
            rootView.addDragView(dragView)
            rootView.addView(container, params)
        }
    }

    init {
        container.findViewById<View>(R.id.videoClose).setOnClick {
            userClosed = true
            collapse()
        }
        attachToRoot()
        updateTips()
    }


    /**
     * Resets the container to wrap content so it fits the tips label again after expand gave it a
     * fixed size.
     */
    private fun collapse() {
        collapsed = true
        updateTips()
        videoContainer.visibility = View.GONE
        tipsText.visibility = View.VISIBLE
        container.layoutParams = container.layoutParams.apply {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    /**
     * closeUidVideo hides the strip without setting collapsed, so that state still counts as
     * active here.
     */
    private fun isIdle(): Boolean {
        return collapsed && videoContainer.visibility == View.GONE
    }

    private fun updateTips() {
        tipsText.text = if (openUidNames.isEmpty()) {
            "未开启视频"
        } else {
            "视频中"
        }
    }

    private fun expand() {
        collapsed = false
        updateTips()
        videoContainer.visibility = View.VISIBLE
        tipsText.visibility = View.GONE
        // Height is 65dp per displayed tile plus 15dp. For 3 tiles that is 210dp.
        val mw = CommonUtils.dp2px(116f)
        val mh = CommonUtils.dp2px(65f * videoContainer.childCount + 15f)

        val rootView = fudaoActivity.findViewById<FudaoRootView>(R.id.rootView)
        val rootWidth = rootView.measuredWidth
        val rootHeight = rootView.measuredHeight

        // Example: a root 1080px wide, container left at 1000px and mw of 300px give dw = 1080 -
        // 1300 = -220, so leftMargin drops by 220. A positive value leaves the margin alone.
        val dw = rootWidth - (container.left + mw)
        val dh = rootHeight - (container.top + mh)

        // 超出根布局时，把边距往回移
        container.layoutParams = (container.layoutParams as ViewGroup.MarginLayoutParams).apply {
            width = mw
            height = mh
            if (dw < 0) {
                leftMargin += dw
            }
            if (dh < 0) {
                topMargin += dh
            }
        }
    }

    fun isActive(): Boolean {
        return !isIdle()
    }

    /**
     * Unticks the settings popup's video checkbox if it exists and removes the own tile; it does
     * not call setLocalEnabled itself.
     */
    fun closeSelf() {
        val box = fudaoActivity.fudaoView.settingTool.settingPopupWindow.getVideoEnableBox()
        box?.isChecked = false
        closeUidVideo(rtcUid)
    }

    /**
     * Keeps only rtcUid in both maps and takes the other tiles out of the strip; tips text and
     * collapsed state are left unchanged.
     */
    fun removeOtherViews() {
        val iterator = openUidNames.iterator()
        while (iterator.hasNext()) {
            val uid = iterator.next().key
            if (uid != rtcUid) {
                iterator.remove()
            }
        }
        val viewIterator = openUidViews.iterator()
        while (viewIterator.hasNext()) {
            val entry = viewIterator.next()
            if (entry.key != rtcUid) {
                videoContainer.removeView(entry.value)
                viewIterator.remove()
            }
        }
    }

    /**
     * Closes the first remote member whose role is "student"; -1 means none was found.
     * closeTeacherVideo does the same for "teacher".
     */
    fun closeStudentVideo() {
        var studentUid = -1
        for (entry in fudaoActivity.classSession.remoteMembers) {
            if (entry.value.role == "student") {
                studentUid = entry.key
                break
            }
        }
        if (studentUid != -1) {
            closeUidVideo(studentUid)
        }
    }

    fun closeTeacherVideo() {
        var teacherUid = -1
        for (entry in fudaoActivity.classSession.remoteMembers) {
            if (entry.value.role == "teacher") {
                teacherUid = entry.key
                break
            }
        }
        if (teacherUid != -1) {
            closeUidVideo(teacherUid)
        }
    }


    /**
    打开全部视频
     */
    fun openAllVideos(): Boolean {
        if (openUidNames.size == 0) {
            return false
        }

        rtcVideo.open()
        rtcVideo.muteAllRemoteVideo(false)
        // Each tile is detached and re-added at the end of the strip, so the order follows
        // openUidNames, a HashMap, not the enable order. For rtcUid the tile cached by
        // openSelfVideo is reused.
        for ((uid, _) in openUidNames) {
            addRemoteView(uid)
        }
        expand()
        return true
    }

    /**
    打开自己的视频
     */
    fun openSelfVideo() {
        rtcVideo.open()
        rtcVideo.setLocalEnabled(true)
        // Registers the own uid as enabled with an empty name, so updateTips and openAllVideos see
        // it.
        openUidNames[rtcUid] = ""
        val videoCanvas = rtcVideo.createLocalView(fudaoActivity)

        // 创建一个 FrameLayout。


        val rootView = LayoutInflater.from(fudaoActivity).inflate(R.layout.view_supervise_video, null)
        val videoContainer = rootView as FrameLayout

        val tv = videoContainer.findViewById<TextView>(R.id.nameTv)
        tv.text = ""

        val widthV = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 116f, videoContainer.resources.displayMetrics
        ).toInt()
        val heightV = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 65f, videoContainer.resources.displayMetrics
        ).toInt()

        videoContainer.layoutParams = LinearLayout.LayoutParams(widthV, heightV)


        // Cached under rtcUid so addRemoteView later finds this tile instead of creating a remote
        // view for the own uid.
        openUidViews[rtcUid] = videoContainer

        videoContainer.addView(
            videoCanvas.view, 0, FrameLayout.LayoutParams(
                CommonUtils.dp2px(116f), CommonUtils.dp2px(65f)
            )
        )

        if (videoContainer.parent != null) {
            val parent = videoContainer.parent as ViewGroup
            parent.removeView(videoContainer)
        }
        if (videoContainer.parent == null) {
            val params = videoContainer.layoutParams as LinearLayout.LayoutParams
            // this.videoContainer is the strip; the local videoContainer is the new tile, appended
            // as its last child.
            this.videoContainer.addView(videoContainer, params)
        }

        expand()

        videoOpen = true
    }

    /**
     * Same removal as closeUidVideo, but it does not hide the strip when the set becomes empty;
     * setUidVideoEnabled covers that through releaseAll.
     */
    private fun removeUidView(uid: Int) {
        if (openUidNames.containsKey(uid)) {
            openUidNames.remove(uid)
        }
        if (openUidViews.containsKey(uid)) {
            val view = openUidViews.remove(uid)
            if (view != null)
                videoContainer.removeView(view)
        }
    }


    /**
     * Stops local video and takes the own tile out of the strip, but keeps it in openUidViews; the
     * panel is not collapsed.
     */
    fun releaseSelfVideo() {
        videoOpen = false
        rtcVideo.setLocalEnabled(false)
        val view = openUidViews[rtcUid]
        if (view != null) {
            if (view.parent == videoContainer) {
                videoContainer.removeView(view)
            }
        }
        if(openUidNames.containsKey(rtcUid)){
            openUidNames.remove(rtcUid)
        }
    }

    fun isVideoOpen(): Boolean {
        return videoOpen
    }


    /**
     * Creates and caches a tile on first use, then detaches it from any parent and appends it
     * using the LinearLayout params set in createUidView or openSelfVideo.
     */
    private fun addRemoteView(uid: Int) {
        var uidView = openUidViews[uid]
        if (uidView == null) {
            uidView = createUidView(uid)
            openUidViews[uid] = uidView
        }
        if (uidView.parent != null) {
            val parent = uidView.parent as ViewGroup
            parent.removeView(uidView)
        }
        if (uidView.parent == null) {
            val params = uidView.layoutParams as LinearLayout.LayoutParams
            videoContainer.addView(uidView, params)
        }
        Timber.d("self remote video uid ${uid}")
    }

    /**
     * Removes the uid from both maps. When none remain, it hides the strip and shows the
     * empty-state tip, but leaves collapsed unchanged and fires no callback.
     */
    private fun closeUidVideo(uid: Int) {
        if (openUidNames.containsKey(uid)) {
            openUidNames.remove(uid)
        }
        if (openUidViews.containsKey(uid)) {
            val view = openUidViews.remove(uid)
            if (view != null) {
                videoContainer.removeView(view)
            }
        }
        if (openUidNames.isEmpty()) {
            videoContainer.visibility = View.GONE
            tipsText.visibility = View.VISIBLE
            tipsText.text = "未开启视频"
        }
    }

    /**
     * Enabling a new uid reopens the panel unless the user closed it and it is idle. onVideoOpened
     * fires only when some uid is enabled and the panel is still idle afterwards. Disabling
     * removes the tile. Once the set is empty, releaseAll mutes remote video, collapses and fires
     * onVideoClosed, even if the uid was never enabled.
     */
    fun setUidVideoEnabled(uid: Int, videoEnabled: Boolean) {
        if (videoEnabled) {
            if (!openUidNames.containsKey(uid)) {
                openUidNames[uid] = ""
                updateTips()
                if (isActive() || !userClosed) {
                    addRemoteView(uid)
                    openAllVideos()
                }
            }
            if (openUidNames.size > 0 && !isActive()) {
                onVideoOpened()
            }
        } else {
            if (openUidNames.containsKey(uid)) {
                openUidNames.remove(uid)
                updateTips()
                removeUidView(uid)
            }
            if (openUidNames.size == 0) {
                releaseAll()
            }
        }
    }

    /**
     * The render view goes in at index 0 so the name label is drawn above it. The 65dp tile height
     * matches the per-tile height expand uses.
     */
    private fun createUidView(uid: Int): ViewGroup {
        //创建该 uid 的视频画布。
        val mSurfaceView = rtcVideo.createRemoteView(fudaoActivity, uid)

        val rootView = LayoutInflater.from(fudaoActivity).inflate(R.layout.view_supervise_video, null)
        val videoContainer = rootView as FrameLayout

        val tv = videoContainer.findViewById<TextView>(R.id.nameTv)
        tv.text = ""

        val widthV = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 116f, videoContainer.resources.displayMetrics
        ).toInt()
        val heightV = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 65f, videoContainer.resources.displayMetrics
        ).toInt()

        videoContainer.layoutParams = LinearLayout.LayoutParams(widthV, heightV)


        videoContainer.addView(
            mSurfaceView.view, 0, FrameLayout.LayoutParams(
                CommonUtils.dp2px(116f), CommonUtils.dp2px(65f)
            )
        )
        return videoContainer
    }

    /**
     * Does not touch openUidNames or openUidViews, so removed tiles stay cached for later
     * reattachment.
     */
    fun releaseAll() {
        //保留 videoContainer 的第一个 View
        rtcVideo.muteAllRemoteVideo(true)
        val count = videoContainer.childCount - 1
        if (count >= 1) {
            videoContainer.removeViews(1, count)
        }
        collapse()
        onVideoClosed()
    }

    fun removeUid(uid: Int) {
        closeUidVideo(uid)
    }

    /**
     * Role 1 maps to the remote "teacher" uid, role 2 to the remote "student" uid, and roles 11
     * and 12 to the own rtcUid. If the list has no role-1 entry the teacher's video is closed, and
     * likewise for role 2 and the student.
     */
    fun updateMemberNames(infoList: List<RoomMemberInfo>) {
        var hasTeacher = false
        var hasStudent = false
        for (info in infoList) {
            if (info.role == 1) {
                val uid = findUidByRole("teacher")
                if (openUidNames.containsKey(uid)) {
                    openUidNames[uid] = info.username
                }
                if (openUidViews.containsKey(uid)) {
                    val nameTv = openUidViews[uid]?.findViewById<TextView>(R.id.nameTv)
                    nameTv?.text = info.username
                }
                hasTeacher = true
            }
            if (info.role == 2) {
                val uid = findUidByRole("student")
                if (openUidNames.containsKey(uid)) {
                    openUidNames[uid] = info.username
                }
                if (openUidViews.containsKey(uid)) {
                    val nameTv = openUidViews[uid]?.findViewById<TextView>(R.id.nameTv)
                    nameTv?.text = info.username
                }
                hasStudent = true
            }
            if (info.role == 11) {
                val uid = rtcUid
                if (openUidNames.containsKey(uid)) {
                    openUidNames[uid] = info.username
                }
                if (openUidViews.containsKey(uid)) {
                    val nameTv = openUidViews[uid]?.findViewById<TextView>(R.id.nameTv)
                    nameTv?.text = info.username
                }
            }
            if (info.role == 12) {
                val uid = rtcUid
                if (openUidNames.containsKey(uid)) {
                    openUidNames[uid] = info.username
                }
                if (openUidViews.containsKey(uid)) {
                    val nameTv = openUidViews[uid]?.findViewById<TextView>(R.id.nameTv)
                    nameTv?.text = info.username
                }
            }
        }
        if (!hasTeacher) {
            closeTeacherVideo()
        }

        if (!hasStudent) {
            closeStudentVideo()
        }
    }

    /**
     * Returns the key of the first remote member in iteration order with that role string, or -1.
     */
    private fun findUidByRole(role: String): Int {
        for (entry in fudaoActivity.classSession.remoteMembers) {
            if (entry.value.role == role) {
                return entry.key
            }
        }
        return -1
    }
}
