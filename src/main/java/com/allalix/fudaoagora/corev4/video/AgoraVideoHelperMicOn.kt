/*
 * Manages a floating RTC video window for a class session. It lazily builds an AgoraVideoViewMicOn
 * pinned to the top-right of the activity's root view, fills its local, remote and yw frames with
 * canvases from the session's YxRTC.Video engine, and tears the window down again. Member video
 * events enter through onMemberVideoChanged, which routes them by the local user's side (teacher
 * or not) and the member's role to the show, handle and update helpers. The per-uid videoStates
 * and audioStates maps decide whether a student or consultant counts as active. firstOpen lets
 * only the first enabled remote event switch the window to full screen, until closeVideo resets
 * it.
 */
package com.allalix.fudaoagora.corev4.video

import android.util.TypedValue
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.aifudaolib.R
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudao.v4.rtc.YxRTC
import com.allalix.fudaoagora.corev4.FDClientLogApiImpl
import com.allalix.fudaoagora.corev4.fudao.FudaoActivity
import com.allalix.fudaoagora.corev4.fudao.view.DragView
import com.allalix.fudaoagora.corev4.fudao.view.FudaoRootView
import com.allalix.utils.CommonUtils
import io.reactivex.rxkotlin.addTo
import timber.log.Timber

/**
 * 处理声网视频业务
 */
class AgoraVideoHelperMicOn(private val fudaoActivity: FudaoActivity,
                            private val sessionId: String,
                            private val onYwVideoOpened: (Boolean) -> Unit) : AgoraVideoViewMicOn.OnVideoOperationListener {

    /**
     * The window is null whenever it is not attached; ensureVideoView creates it and
     * releaseVideoView clears it, so every use goes through a null-safe call.
     */
    private var videoView: AgoraVideoViewMicOn? = null

    /**
     * Wraps videoView so the root view can drag it; it is created and removed together with the
     * window.
     */
    private var dragView: DragView? = null

    /**
     * startTime is set when the window is added and reset to 0 when it is released, so 0 means no
     * open period is being timed.
     */
    private var startTime = 0L
    private var totalDuration = 0L

    /**
     * remoteEnabled is the last enabled flag seen for a remote video event, and remoteUid is the
     * uid from the last onRemoteVideoChanged or handleStudentVideo call. openLocalVideo uses them
     * to also put the remote view in full screen.
     */
    private var remoteEnabled = false
    private var remoteUid = 0

    /**
     * While true, the next enabled remote event goes through showSelfRemoteVideo and enters full
     * screen; afterwards only the mic state is updated, until closeVideo or resetFirstOpen sets it
     * back.
     */
    private var firstOpen = true

    private val rtcVideo: YxRTC.Video = fudaoActivity.classSession.videoEngine
    /**
     * Keyed by member uid. A missing entry counts as not active in the active checks, but it does
     * not block events in onMemberVideoChanged; only an explicit false does.
     */
    private var videoStates: MutableMap<Int, Boolean> = mutableMapOf()
    private var audioStates: MutableMap<Int, Boolean> = mutableMapOf()

    private fun ensureVideoView(){
        if (videoView == null) {
            val instance = AgoraVideoViewMicOn(fudaoActivity)
            instance.sessionID = sessionId
            instance.setTeacher(fudaoActivity.isTeacher())
            val resources = instance.resources
            // Phone size is 210x140 dp, converted to pixels by screen density and truncated. For
            // example, at density 2.75 the width is 577.5, which becomes 577 px.
            var width = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 210F, resources.displayMetrics)
                .toInt()
            var height = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 140F, resources.displayMetrics)
                .toInt()
            var topMargin = 0
            // Tablets get a larger 300x200 dp window, and on the teacher side it is pushed down by
            // a 52 dp top margin.
            if (CommonUtils.isTablet(instance.context)) {
                width = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 300F, resources.displayMetrics)
                    .toInt()
                height = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 200F, resources.displayMetrics)
                    .toInt()
                if (fudaoActivity.isTeacher()) {
                    topMargin = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 52F, resources.displayMetrics)
                        .toInt()
                }
            }
            val layoutParams =  RelativeLayout.LayoutParams(width, height)
            // Pins the view to the top-right corner.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            layoutParams.topMargin = topMargin
            instance.layoutParams = layoutParams
            videoView = instance
            videoView?.isClickable = true
            videoView?.setOnVideoOperationListener(this)
            val theVideoView = videoView!!
            // If the new view already has a parent, the method returns early. In that case no drag
            // wrapper is created, no display log is sent and timing is not started.
            if (theVideoView.parent != null) return  // 已经添加了父容器，不再添加
            fudaoActivity.findViewById<FudaoRootView>(R.id.rootView).addView(theVideoView)
            dragView = DragView().also {
                it.view = theVideoView
            }
            fudaoActivity.findViewById<FudaoRootView>(R.id.rootView).addDragView(dragView!!)

            FDClientLogApiImpl.videoWindowDisplayStatus(true)
            // Starts the on-screen period that releaseVideoView later adds to totalDuration.
            startTime = System.currentTimeMillis()
        }
    }

    private fun releaseVideoView(){
        // The frames are cleared before the view is detached. Both the drag wrapper and the view
        // are removed from the same root view they were added to.
        videoView?.clearViews()
        fudaoActivity.findViewById<FudaoRootView>(R.id.rootView).removeDragView(dragView!!)
        fudaoActivity.findViewById<FudaoRootView>(R.id.rootView).removeView(videoView)
        dragView = null
        videoView = null

        FDClientLogApiImpl.videoWindowDisplayStatus(false)

        // Adds the on-screen time. For example, a window shown at 10,000 ms and released at 70,000
        // ms adds 60,000 ms. startTime is then reset so a second release adds nothing.
        if (startTime != 0L){
            totalDuration += (System.currentTimeMillis() - startTime)
            startTime = 0
        }
    }

    /**
     * Includes only finished periods; a window still on screen is not counted until it is
     * released.
     */
    fun getTotalDuration() = totalDuration

    /**
     * 本地音视频发送状态
     */
    fun isLocalVideoOpen() = rtcVideo.isOpen() && fudaoActivity.isVideoOpen

    /**
     * 是否有学生在上麦
     */
    private fun isStudentActive(): Boolean {
        // Takes the first member with the student role that the loop reaches; uid 0 means none was
        // found. The student is active only when both its video and audio entries are true.
        var studentUid = 0
        for ((uid, role) in fudaoActivity.classSession.getRemoteMembers()) {
            if (role.role == "student") {
                studentUid = uid
                break
            }
        }
        if (studentUid == 0) {
            return false
        }
        return if (videoStates[studentUid] == true) {
            audioStates[studentUid] == true
        } else {
            false
        }
    }

    /**
     * 是否有随堂老师上麦
     */
    fun isConsultantActive(): Boolean {
        // Same check as isStudentActive, but for the first member whose role is consultant or
        // planner.
        var consultantUid = 0
        for ((uid, role) in fudaoActivity.classSession.getRemoteMembers()) {
            if (role.role == "consultant" || role.role == "planner") {
                consultantUid = uid
                break
            }
        }
        if (consultantUid == 0) {
            return false
        }
        return if (videoStates[consultantUid] == true) {
            audioStates[consultantUid] == true
        } else {
            false
        }
    }

    /**
     * Only clears the consultant's view state and per-uid flags.
     */
    fun resetState() {
        resetConsultantStates()
    }

    /**
     * 打开本地视频采集
     */
    fun openLocalVideo() {
        // While a consultant is active, a teacher's local camera is not opened at all; only a
        // non-teacher side builds the window and starts capture.
        if (isConsultantActive()) {
            if (!fudaoActivity.isTeacher()) {
                ensureVideoView()
                videoView?.let { videoView ->
                    rtcVideo.open()
                    rtcVideo.enableLocalVideo(true)
                    // Any earlier canvas in the local frame is removed first, so repeated opens
                    // never stack views.
                    val canvas = rtcVideo.setupLocalView(fudaoActivity)
                    val localView = videoView.findViewById<FrameLayout>(R.id.localView) as FrameLayout
                    if (localView.childCount > 0) {
                        localView.removeAllViews()
                    }
                    localView.addView(canvas.view)

                    // When lessonType equals 4, the local-on layout is used and a remote stream
                    // already seen is shown in full screen; otherwise only the local video state
                    // is switched on.
                    if (fudaoActivity.classSession.roomInfo.lessonType == 4) {
                        videoView.setLocalVideoOn(true)
                        if (remoteEnabled) { // 如果有远端视频切到全屏
                            val remoteCanvas = rtcVideo.setupRemoteView(fudaoActivity, remoteUid)
                            val localRemoteView = videoView.findViewById<FrameLayout>(R.id.remoteView) as FrameLayout
                            if (localRemoteView.childCount > 0) {
                                localRemoteView.removeAllViews()
                            }
                            localRemoteView.addView(remoteCanvas.view)
                            videoView.enterFullScreen()
                        }
                    } else {
                        videoView.setLocalVideoState(true)
                    }
                    Timber.d("self open video uid ${fudaoActivity.classSession.roomInfo.uid}")
                }
            }
        } else {
            // With no consultant active, both sides open local capture. If a remote video was
            // already reported, the remote canvas is attached and the window goes full screen.
            ensureVideoView()
            videoView?.let { videoView ->
                rtcVideo.open()
                rtcVideo.enableLocalVideo(true)
                val canvas = rtcVideo.setupLocalView(fudaoActivity)
                val localView = videoView.findViewById<FrameLayout>(R.id.localView) as FrameLayout
                if (localView.childCount > 0) {
                    localView.removeAllViews()
                }
                localView.addView(canvas.view)
                videoView.setLocalVideoOn(true)

                if (remoteEnabled) { // 如果有远端视频切到全屏
                    val remoteCanvas = rtcVideo.setupRemoteView(fudaoActivity, remoteUid)
                    val localRemoteView = videoView.findViewById<FrameLayout>(R.id.remoteView) as FrameLayout
                    if (localRemoteView.childCount > 0) {
                        localRemoteView.removeAllViews()
                    }
                    localRemoteView.addView(remoteCanvas.view)
                    videoView.enterFullScreen()
                }

                Timber.d("self open video uid ${fudaoActivity.classSession.roomInfo.uid}")
            }
        }
    }

    /**
     * Makes the next enabled remote event take the first-open path again.
     */
    fun resetFirstOpen() {
        firstOpen = true
    }

    /**
     * 显示视频控件
     */
    fun pauseVideoView() {
        // Despite its name, this only shows the existing window; it creates nothing if the window
        // is absent.
        videoView?.show()
    }

    /**
     * 关闭本地视频RTC
     */
    fun closeVideo() {
        // Resetting firstOpen here means that after a close, the next enabled remote event
        // rebuilds the window in full screen.
        firstOpen = true // 重置
        rtcVideo.close()
        if (videoView != null) {
            releaseVideoView()
        }
    }

    /**
     * 处理第一次开启RTC
     */
    fun onRemoteVideoChanged(enabled: Boolean, uid: Int) {
        // The remote flag and uid are stored before any early return, so openLocalVideo can reuse
        // them later.
        remoteEnabled = enabled
        this.remoteUid = uid
        // When both local and remote video are off, the whole window and the RTC engine are
        // closed.
        if (!fudaoActivity.isVideoOpen && !enabled) {
            closeVideo()
            return
        }
        // On the first enabled event the engine is opened if needed and the remote view goes full
        // screen. A disabled first event, like any later event, only updates the mic indicator on
        // the UI thread.
        if (firstOpen) {
            if (enabled && !rtcVideo.isOpen()) {
                rtcVideo.open()
            }
            if (enabled) {
                showSelfRemoteVideo(uid)
                firstOpen = false
            } else {
                fudaoActivity.runOnUiThread(object : Runnable{
                    override fun run() {
                        videoView?.setMicState(enabled)
                    }

                })
            }
        } else {
            fudaoActivity.runOnUiThread(object : Runnable{
                override fun run() {
                    videoView?.setMicState(enabled)
                }

            })
        }
    }

    /**
     * 自己收到远端视频消息
     */
    private fun showSelfRemoteVideo(uid: Int) {
        // Builds the window if needed, replaces the remote frame's canvas for this uid and
        // switches to full screen with the remote quality setting turned on.
        ensureVideoView()
        videoView?.let { videoView ->
            val canvas = rtcVideo.setupRemoteView(fudaoActivity, uid)
            val remoteView = videoView.findViewById<FrameLayout>(R.id.remoteView) as FrameLayout
            if (remoteView.childCount > 0) {
                remoteView.removeAllViews()
            }
            remoteView.addView(canvas.view)
            videoView.enterFullScreen()
            rtcVideo.setRemoteVideoQuality(true)
            Timber.d("self remote video uid ${uid}")
        }
    }

    /**
     * 初始化本地状态
     */
    fun setVideoState(enabled: Boolean, uid: Int) {
        // Seeds the map that onMemberVideoChanged and the active checks read; passing false here
        // makes later events for that uid be ignored.
        videoStates[uid] = enabled
    }

    fun onMemberVideoChanged(enabled: Boolean, uid: Int) {
        // Only an explicit false stops the event. An uid with no entry, which gives null, is still
        // handled.
        if (videoStates[uid] == false) {
            return // 视频状态为关闭的成员不处理
        }
        remoteEnabled = enabled
        // Known members are routed at once. Unknown uids have their role fetched first, and the
        // fetched role is routed the same way.
        val member = fudaoActivity.classSession.getRemoteMembers()[uid]
        if (member != null) {
            if (fudaoActivity.isTeacher()) {
                // 老师画面
                if (member.role == "student") {
                    // The active check runs before audioStates[uid] is updated below, so it sees
                    // the flags from earlier events.
                    if (isConsultantActive()) {
                        showRemoteVideo(enabled, uid)
                    } else {
                        handleStudentVideo(enabled, uid)
                    }
                } else if (member.role == "consultant" || member.role == "planner") {
                    // On the teacher side, a consultant or planner turning video on stops the
                    // teacher's local capture, and the callback reports the yw state.
                    if (enabled) {
                        fudaoActivity.toast("课程顾问老师已开启视频，您的摄像头已被关闭")
                        onYwVideoOpened(true)
                        stopLocalVideo()
                    } else {
                        onYwVideoOpened(false)
                    }
                    handleConsultantVideo(enabled, uid)
                }
            } else {
                // 学生画面
                if (member.role == "teacher") {
                    // A student ignores the teacher's video while a consultant is active.
                    if (isConsultantActive()) {
                        return
                    }
                    onRemoteVideoChanged(enabled, uid)
                } else if (member.role == "consultant" || member.role == "planner") {
                    // When lessonType equals 4, consultant video is treated like the teacher's
                    // main remote stream; otherwise it goes to the separate yw frame. Turning it
                    // on also re-arms firstOpen.
                    if (fudaoActivity.classSession.roomInfo.lessonType == 4) {
                        onRemoteVideoChanged(enabled, uid)
                    } else {
                        updateYwVideo(enabled, uid)
                        if (enabled) {
                            firstOpen = true
                        }
                    }
                }
            }
            // Records the same enabled flag as the audio state, which the active checks need along
            // with videoStates.
            audioStates[uid] = enabled
        } else {
            // The subscription is added to the activity's disposables so it goes with them. A
            // failed fetch is only logged, and a reply with a non-zero code or no data changes
            // nothing.
            fudaoActivity.classSession.fetchUserRole(uid).subscribe({ t ->
                if (t.code == 0 && t.data != null) {
                    if (fudaoActivity.isTeacher()) {
                        // 老师画面
                        if (t.data!!.role == "student") {
                            if (isConsultantActive()) {
                                showRemoteVideo(enabled, uid)
                            } else {
                                handleStudentVideo(enabled, uid)
                            }
                        } else if (t.data!!.role == "consultant" || t.data!!.role == "planner") {
                            if (enabled) {
                                fudaoActivity.toast("课程顾问老师已开启视频，您的摄像头已被关闭")
                                onYwVideoOpened(true)
                                stopLocalVideo()
                            } else {
                                onYwVideoOpened(false)
                            }
                            handleConsultantVideo(enabled, uid)
                        }
                    } else {
                        // 学生画面
                        if (t.data!!.role == "teacher") {
                            if (isConsultantActive()) {
                                return@subscribe
                            }
                            onRemoteVideoChanged(enabled, uid)
                        } else if (t.data!!.role == "consultant" || t.data!!.role == "planner") {
                            if (fudaoActivity.classSession.roomInfo.lessonType == 4) {
                                onRemoteVideoChanged(enabled, uid)
                            } else {
                                updateYwVideo(enabled, uid)
                                if (enabled) {
                                    firstOpen = true
                                }
                            }
                        }
                    }
                    audioStates[uid] = enabled
                }
            }, { e ->
                Timber.e("fetch user role failed uid $uid ${e.message}")
            }).addTo(fudaoActivity.disposables)
        }
    }

    /**
     * 停止本地视频采集
     */
    fun stopLocalVideo() {
        // While a consultant is active, only a non-teacher side disables capture, and the window
        // is kept open.
        if (isConsultantActive()) {
            if (!fudaoActivity.isTeacher()) {
                if (rtcVideo.isOpen()) {
                    rtcVideo.enableLocalVideo(false)
                    fudaoActivity.runOnUiThread(object : Runnable{
                        override fun run() {
                            if (fudaoActivity.classSession.roomInfo.lessonType == 4) {
                                videoView?.setLocalVideoOn(false)
                            } else {
                                videoView?.setLocalVideoState(false)
                            }
                        }

                    })
                }
            }
        } else {
            // Capture is disabled only if the engine is open. The window is closed only when no
            // remote video is enabled, so an incoming remote stream keeps it on screen.
            if (rtcVideo.isOpen()) {
                rtcVideo.enableLocalVideo(false)
                fudaoActivity.runOnUiThread(object : Runnable{
                    override fun run() {
                        videoView?.setLocalVideoOn(false)
                    }

                })
            }
            if (!remoteEnabled) {
                closeVideo()
            }
        }
    }

    /**
     * 最小化视频控件
     */
    fun stopVideoView() {
        // Only hides the window; the RTC engine and canvases stay as they are.
        videoView?.hide()
    }

    /**
     * Overwrites the accumulated duration; a period currently being timed is still added at
     * release.
     */
    fun setTotalDuration(totalDuration: Long) {
        this.totalDuration = totalDuration
    }

    /**
     * Teacher-side student video while a consultant is active. It shows the student in the remote
     * frame without going full screen and without touching firstOpen.
     */
    private fun showRemoteVideo(enabled: Boolean, uid: Int) {
        if (enabled) {
            if (!rtcVideo.isOpen()) {
                rtcVideo.open()
            }

            ensureVideoView()
            videoView?.let { videoView ->
                val canvas = rtcVideo.setupRemoteView(fudaoActivity, uid)
                val remoteView = videoView.findViewById<FrameLayout>(R.id.remoteView) as FrameLayout
                if (remoteView.childCount > 0) {
                    remoteView.removeAllViews()
                }
                remoteView.addView(canvas.view)
                videoView.setRemoteVideoState(true)
                Timber.d("self remote video uid ${uid}")
            }
        } else {
            fudaoActivity.runOnUiThread(object : Runnable{
                override fun run() {
                    videoView?.setRemoteVideoState(enabled)
                }

            })
        }
    }

    /**
     * 停止远端视频展示
     */
    fun stopRemoteVideo() {
        // Acts only if a remote video is marked enabled. It turns the mic indicator off and clears
        // the flag but leaves the engine and window open.
        if (remoteEnabled) {
            fudaoActivity.runOnUiThread(object : Runnable{
                override fun run() {
                    videoView?.setMicState(false)
                }

            })
            remoteEnabled = false
        }
    }

    /**
     * Called by the view's listener; it turns local capture on or off directly.
     */
    override fun onRemoteStateChanged(enabled: Boolean) {
        rtcVideo.enableLocalVideo(enabled)
    }

    /**
     * Teacher-side consultant video goes to the yw frame. When it turns off, the window closes
     * unless a student is still active.
     */
    private fun handleConsultantVideo(enabled: Boolean, uid: Int) {
        if (enabled) {
            if (!rtcVideo.isOpen()) {
                rtcVideo.open()
            }
            showYwVideo(uid)
        } else {
            fudaoActivity.runOnUiThread(object : Runnable{
                override fun run() {
                    videoView?.updateRemoteState(enabled)
                }

            })
            if (!isStudentActive()) {
                closeVideo()
            }
        }
    }

    /**
     * Student-side consultant video outside lessonType 4 goes to the yw frame. When it turns off,
     * the window closes only if local video is also off.
     */
    private fun updateYwVideo(enabled: Boolean, uid: Int) {
        if (enabled) {
            // 显示视频
            if (!rtcVideo.isOpen()) {
                rtcVideo.open()
            }
            ensureVideoView()
            videoView?.let {
                val canvas = rtcVideo.setupRemoteView(fudaoActivity, uid)
                val ywVideoView = it.findViewById<FrameLayout>(R.id.ywVideoView) as FrameLayout
                if (ywVideoView.childCount > 0) {
                    ywVideoView.removeAllViews()
                }
                ywVideoView.addView(canvas.view)
                it.setRemoteCameraState(true)
                Timber.d("self remote video uid $uid")
            }
        } else {
            fudaoActivity.runOnUiThread(object : Runnable{
                override fun run() {
                    videoView?.setRemoteCameraState(false)
                }

            })
            if (!fudaoActivity.isVideoOpen) {
                closeVideo()
            }
        }
    }

    /**
     * Teacher-side counterpart of the yw display; it also turns on the remote quality setting.
     */
    private fun showYwVideo(uid: Int) {
        ensureVideoView()
        videoView?.let {
            val canvas = rtcVideo.setupRemoteView(fudaoActivity, uid)
            val ywVideoView = it.findViewById<FrameLayout>(R.id.ywVideoView) as FrameLayout
            if (ywVideoView.childCount > 0) {
                ywVideoView.removeAllViews()
            }
            ywVideoView.addView(canvas.view)
            it.updateRemoteState(true)
            rtcVideo.setRemoteVideoQuality(true)
            Timber.d("self remote video uid $uid")
        }
    }

    /**
     * Updates the indicator that matches the local side, then marks the first consultant or
     * planner found as inactive. Because onMemberVideoChanged ignores uids whose video state is
     * false, later events from that member are dropped until setVideoState sets it to true again.
     */
    fun resetConsultantStates() {
        fudaoActivity.runOnUiThread(object : Runnable{
            override fun run() {
                if (fudaoActivity.isTeacher()) {
                    videoView?.updateRemoteState(false)
                } else {
                    videoView?.setRemoteCameraState(false)
                }
            }

        })
        var consultantUid = 0
        for ((uid, role) in fudaoActivity.classSession.getRemoteMembers()) {
            if (role.role == "consultant" || role.role == "planner") {
                consultantUid = uid
                break
            }
        }
        if (consultantUid != 0) {
            videoStates[consultantUid] = false
            audioStates[consultantUid] = false
        }
    }

    /**
     * Like onRemoteVideoChanged, but the window is not closed while a consultant is still active.
     */
    private fun handleStudentVideo(enabled: Boolean, uid: Int) {
        remoteEnabled = enabled
        this.remoteUid = uid
        if (!fudaoActivity.isVideoOpen && !enabled && !isConsultantActive()) {
            closeVideo()
            return
        }
        if (firstOpen) {
            if (enabled && !rtcVideo.isOpen()) {
                rtcVideo.open()
            }
            if (enabled) {
                showSelfRemoteVideo(uid)
                firstOpen = false
            } else {
                fudaoActivity.runOnUiThread(object : Runnable{
                    override fun run() {
                        videoView?.setMicState(enabled)
                    }

                })
            }
        } else {
            fudaoActivity.runOnUiThread(object : Runnable{
                override fun run() {
                    videoView?.setMicState(enabled)
                }

            })
        }
    }

    /**
     * Clearing the view from its own controls closes both the window and the engine.
     */
    override fun onVideoCleared() {
        closeVideo()
    }

    /**
     * Remote quality is set to the opposite of the view's flag, and one of two click events is
     * logged against the session.
     */
    override fun onLocalStateChanged(enabled: Boolean) {
        rtcVideo.setRemoteVideoQuality(!enabled)
        FDClientLogApiImpl.videoWindowScaleStatus(enabled)
        if (enabled) {
            BossLogCollector.logWithModule("kcfw_skjm_spckzxh_click", "course", sessionId)
        } else {
            BossLogCollector.logWithModule("kcfw_skjm_spckzdh_click", "course", sessionId)
        }
    }

}
